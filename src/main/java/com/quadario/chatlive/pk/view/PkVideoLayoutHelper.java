/*
 * Resizes the viewer's stream container whenever the live room reports a new video size. Sizes
 * with height/width below 1.5 put the container below a header, with its height set from the
 * screen width; taller sizes fill the parent. init must run first to fetch the view model and bind
 * the views.
 */
package com.quadario.chatlive.pk.view;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.live.view.layout.BasePlayerView;
import com.quadario.chatlive.live.viewmodel.LiveRoomViewModel;
import com.quadario.chatlive.pk.PkStateManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libuikit.layout.ratiolayout.RatioDatum;
import com.quadario.libuikit.layout.ratiolayout.layout.RatioFrameLayout;

public class PkVideoLayoutHelper {
    private FragmentActivity activity;
    private LiveRoomViewModel liveRoomViewModel;
    private PkStateManager pkHelper;
    private FrameLayout streamContainer;
    private BasePlayerView playerView;

    public PkVideoLayoutHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public void init(Bundle savedInstanceState) {
        // The activity must be a BaseLiveStreamActivity, or this cast throws.
        this.pkHelper=((BaseLiveStreamActivity)activity).getConfig().pkManager;
        liveRoomViewModel=ViewModelHelper.getViewModel(activity,LiveRoomViewModel.class);

        bindViews();

        observeVideoSize();
    }

    public <T extends View> T findView(@IdRes int resId){
        return activity.findViewById(resId);
    }

    void bindViews() {
        playerView =findView(R.id.ksy_textureview);
        streamContainer = findView(R.id.stream_container);
    }


    void observeVideoSize() {
        // Example: 1280×720 gives 720/1280 = 0.5625, which is below 1.5 and not near 0.92777777,
        // so the ratio becomes 2/3 and a 1080 px-wide container gets 720 px. A width of 0 gives
        // Infinity, or NaN if both sides are 0; neither is below 1.5, so the full-screen branch
        // runs.
        liveRoomViewModel.sizeEvent.observeEvent(activity, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer> pair) {
                ImageView ivTagBg=findView(R.id.iv_type_flag_bg);
                int width = pair.first;
                int height = pair.second;
                float whRatio = height * 1.0f / width;
                if (whRatio < 1.5f) {
                    int top;
                    // Any ratio more than 0.01 away from 0.92777777 uses the PK background and
                    // forces a 3:2 width-based ratio, and it is placed 80 px below the chat-id
                    // view. A ratio within that band keeps its own value and is placed below
                    // rl_master_room_two.
                    if (Math.abs(whRatio - 0.92777777f) > 0.01f) {
                        View center = findView(R.id.tv_master_room_chat_id);
                        int[] location = new int[2];
                        center.getLocationInWindow(location);
                        top = (int) location[1] + center.getHeight() - getStatusBarHeight() + 80;
                        ivTagBg.setBackgroundResource(R.drawable.pk_bg);
                        ((RatioFrameLayout)findView(R.id.fl_pk)).setRatio(RatioDatum.DATUM_WIDTH,3f,2f);
                        whRatio = 2f / 3;
                    } else {
                        View layoutTwo = findView(R.id.rl_master_room_two);
                        int[] location = new int[2];
                        layoutTwo.getLocationInWindow(location);
                        // Window coordinates include the status bar, so its height is subtracted
                        // to turn them into an offset inside the content area.
                        top = (int) location[1] + layoutTwo.getHeight() - getStatusBarHeight();
                        top += DisplayUtils2.dipToPx(activity, 8f); //多缩进的高度
                        ivTagBg.setBackgroundResource(R.drawable.bg_live_party);
                    }
                    // This reads the laid-out width; before the first layout pass it is 0, which
                    // makes the computed height 0.
                    int screenWidth = streamContainer.getWidth();
                    applyLayout(streamContainer, screenWidth, (int) (screenWidth * whRatio), top);
                    View spaceView = findView(R.id.space_view);
                    applyLayout(spaceView, 1, top, 0);
                    ivTagBg.setVisibility(View.VISIBLE);
                } else {
                    ivTagBg.setVisibility(View.GONE);
                    // −1 is MATCH_PARENT, so the container fills its parent with no top margin.
                    applyLayout(streamContainer, -1, -1, 0);
                }
            }
        });
    }

    /**
     * The view's layout params must be MarginLayoutParams; setting them again makes the new size
     * and margin take effect.
     */
    private void applyLayout(View v, int width, int height, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.topMargin = margin;
        params.width = width;
        params.height = height;
        v.setLayoutParams(params);
    }


    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height资源的ID
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
