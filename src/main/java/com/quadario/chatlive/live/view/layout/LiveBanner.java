/*
 * A banner of the live room's activities. It watches the room info in LiveControllerViewModel and,
 * whenever the activity list is non-empty, rebuilds its pages from that list. Each page is an
 * ImageView loaded with Glide, and a tap dispatches the item's action through ActionDispatcher. If
 * the action opens a stream room, the current activity is finished after the dispatch. The banner
 * does not loop, turns pages automatically, and hides the page dots when there is only one item.
 */
package com.quadario.chatlive.live.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.stream.ActlistBean;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.data.action.ActionDispatcher;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.libgift.widget.banner.BannerView;
import com.quadario.libgift.widget.banner.holder.BannerAdapter;
import com.quadario.libgift.widget.banner.holder.BannerHolder;

public class LiveBanner extends BannerView<ActlistBean>{

    public BannerAdapter bannerAdapter;
    private LiveControllerViewModel liveViewModel;
    private View pointLayout;

    public LiveBanner(Context context) {
        this(context,null);
    }

    public LiveBanner(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LiveBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The constructors build the adapter first, then the view model, then the dot layout, and
        // only then start observing. LiveData may deliver a value as soon as observe is called,
        // and that callback needs the adapter, liveViewModel and pointLayout.
        this.bannerAdapter = new BannerAdapter() {
            @Override
            public BannerHolder createHolder() {
                return new ActlistBannerFactory();
            }
        };
        initViewModel(context);
        initPointLayout(context);
        observeRoomInfo(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This constructor does the same set-up steps in the same order as the three-argument one.
        super(context, attrs, defStyleAttr, defStyleRes);
        this.bannerAdapter = new BannerAdapter() {
            @Override
            public BannerHolder createHolder() {
                return new ActlistBannerFactory();
            }
        };
        initViewModel(context);
        initPointLayout(context);
        observeRoomInfo(context);
    }

    @Override
    public int getResLayout() {
        // Returns this banner's layout resource to the BannerView base class.
        return R.layout.pl_stream_view_banner;
    }

    public class ActlistBannerFactory implements BannerHolder<ActlistBean>{

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Each holder creates its ImageView only once and returns that same view on every
            // call.
            if(imageView==null){
                imageView=new ImageView(context);
                ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
            }
            return imageView;
        }

        @Override
        public void bindView(final Context context, int position,final ActlistBean item) {
            // A null item leaves the view as it was.
            if (item == null)
                return;

            // The default image is shown while loading and also when loading fails.
            Glide.with(context).load(item.img).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.icon_default_dynamic)
                    .error(R.drawable.icon_default_dynamic)).into(imageView);

            // A click listener is set only when both the action and its value are present;
            // otherwise any earlier listener is cleared, so a reused view does not keep an old
            // item's action.
            if (!TextUtils.isEmpty(item.act) && !TextUtils.isEmpty(item.act_val)) {

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For an "appurl" action whose value contains "openStreamRoom", the
                        // banner's own context is cast to Activity and finished after dispatching.
                        if (!TextUtils.isEmpty(item.act) && !TextUtils.isEmpty(item.act_val) && item.act.equals("appurl") && item.act_val.contains("openStreamRoom")) {// 如果是进入直播间的uri
                            ActionDispatcher.dispatch(context, item.act, item.act_val);
                            ((Activity) getContext()).finish();
                        } else {
                            ActionDispatcher.dispatch(context, item.act, item.act_val);
                        }
                    }
                });
            } else {
                imageView.setOnClickListener(null);
            }
        }
    }

    private void observeRoomInfo(Context context) {
        // This is a raw Observer, so onChanged casts the value to RoomInfoModel. The context must
        // be a LifecycleOwner for observe and a FragmentActivity for the view model.
        liveViewModel.getRoomInfo().observe((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object info) {
                showActivities((RoomInfoModel)info);
            }

            public void showActivities(@Nullable RoomInfoModel roomInfoModel) {
                // Null or empty data returns early, so the banner keeps its previous pages and
                // visibility.
                if(roomInfoModel==null||roomInfoModel.data==null||roomInfoModel.data.actlist==null||roomInfoModel.data.actlist.size()<=0){
                    return;
                }
                // The banner is made visible only here, once there is at least one activity.
                setVisibility(View.VISIBLE);
                setCanLoop(false);
                setPages(bannerAdapter, roomInfoModel.data.actlist);
                setPageIndicator(com.quadario.libgift.R.drawable.pl_libgift_room_gifts_selected_dot,com.quadario.libgift.R.drawable.pl_libgift_room_gifts_normal_dot);
                // With exactly one activity the dots are made INVISIBLE, so they keep their space
                // in the layout.
                if(roomInfoModel.data.actlist.size()==1){
                    pointLayout.setVisibility(INVISIBLE);
                }else{
                    pointLayout.setVisibility(VISIBLE);
                }
                // Automatic turning is restarted with an interval of 5000 on every room info
                // update that has activities.
                startTurning(5000L);

            }
        });
    }

    private void initViewModel(Context context) {
        liveViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
    }

    private void initPointLayout(Context context){
        // The dot container is looked up by id once the base class has been constructed.
        pointLayout=findViewById(R.id.ll_point);
    }
}
