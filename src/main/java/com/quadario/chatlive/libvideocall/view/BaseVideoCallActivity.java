/*
 * Specializes the call screen for video by returning media type 2, so the base class also asks for
 * the camera. initViews, which initCall runs after reading the intent, fills the avatars and name
 * from the friend fields. It shows the price rows only for a lite-info result with error code 0.
 * It then gives the call manager a callback that places the local and remote SurfaceViews into
 * their containers, and asks for the local view last.
 */
package com.quadario.chatlive.libvideocall.view;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.libvideocall.R;

public abstract class BaseVideoCallActivity extends BaseCallActivity {


    @Override
    protected int getMediaType() {
        return 2;
    }

    @Override
    protected void initViews() {
        final SimpleDraweeView avatarView = findViewById(R.id.iv_avatar);
        final SimpleDraweeView circleAvatarView = findViewById(R.id.iv_circle_avatar);
        final TextView nameView = findViewById(R.id.tv_friend_name);
        final TextView tvPrice = findViewById(R.id.tv_price);
        final TextView tvVideoPrice = findViewById(R.id.tv_video_price);
        final LinearLayout llPrice = findViewById(R.id.ll_price);
        // The price rows stay hidden until a successful lite-info result arrives; a null or failed
        // result leaves them hidden.
        tvPrice.setVisibility(View.GONE);
        llPrice.setVisibility(View.GONE);
        liteInfoViewModel.liteInfoLiveData.observe(this, new Observer<LiteInfoModel>() {
            @Override
            public void onChanged(@Nullable LiteInfoModel liteInfoModel) {
                handleLiteInfo(liteInfoModel);
            }

            public void handleLiteInfo(LiteInfoModel liteInfoModel) {
                if (liteInfoModel != null && liteInfoModel.errCode ==0) {
                    tvPrice.setVisibility(View.VISIBLE);
                    llPrice.setVisibility(View.VISIBLE);
                    // Both labels are formatted from the same videoprice value in the result.
                    tvPrice.setText(getString(R.string.call_price_desc, liteInfoModel.data.minfo.videoprice));
                    tvVideoPrice.setText(getString(R.string.honey_chat_price, liteInfoModel.data.minfo.videoprice));
                }
            }
        });
        // Both avatar views get the friend's icon together with the default icon chosen by gender,
        // so a missing or failed icon still shows a gendered fallback.
        ImageLoader.getInstance().load(avatarView, this.friendIcon, getDefaultIcon(this.friendGender), getDefaultIcon(this.friendGender), 0, 0);

        ImageLoader.getInstance().load(circleAvatarView, getDefaultIcon(this.friendGender), R.dimen.dp_99, R.dimen.dp_99, this.friendIcon);
        nameView.setText(this.friendName);

        final FrameLayout localContainer = findViewById(R.id.fl_local_user_container);
        final FrameLayout remoteContainer = findViewById(R.id.fl_remote_user_container);
        VoiceCallManager.getInstance().setViewCallback(new VoiceCallManager.ViewCallback() {

            @Override
            public Context getContext() {
                return BaseVideoCallActivity.this;
            }

            @Override
            public void setLocalView(SurfaceView view) {
                // A SurfaceView can have only one parent, and addView throws if it still has one,
                // so the surface is detached from any earlier container first.
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }

                // Clearing the container first leaves exactly one video surface in it.
                localContainer.removeAllViews();
                localContainer.addView(view);
            }

            @Override
            public void setRemoteView(SurfaceView view) {
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }

                remoteContainer.removeAllViews();
                remoteContainer.addView(view);
            }
        });
        // Requested only after setViewCallback has registered the containers that the surfaces go
        // into.
        VoiceCallManager.getInstance().setupLocalView();
    }
}
