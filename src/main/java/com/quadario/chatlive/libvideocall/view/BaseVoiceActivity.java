/*
 * Builds the voice-call screen on top of BaseCallActivity. initViews looks up the views, fills in
 * the friend's name and avatars, and starts a follow-status check. When the call needs payment, it
 * also starts a price lookup and wires the recharge and follow buttons. The mute and speakerphone
 * controls are wired in every case. Results come back through LiveData observers registered at the
 * end of initViews, which fill the price label and pass follow state to setFollowed.
 * onCallStateChanged reads llExtra and showExtra, both set in initViews, so initViews must run
 * before the first state change.
 */
package com.quadario.chatlive.libvideocall.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;

/**
 * 语音通话公共界面
 *
 */
public abstract class BaseVoiceActivity extends BaseCallActivity {

    /**
     * Price label for the chat service; it stays hidden until a lite-info result with errCode 0
     * arrives.
     */
    protected TextView tvChatServicePrice;

    // 聊天服务
    protected LinearLayout llExtra;
    // 关注按钮
    protected TextView tvFollow;
    // 包含关注按钮 + 小加号的容器（背景图）
    protected LinearLayout llFollow;
    // 小加号 / 已关注图标
    protected ImageView ivFollow;
    // 立即充值按钮
    protected TextView tvRecharge;
    // 通话中文字
    protected TextView tvChatting;

    // 静音
    protected LinearLayout llVoiceMute;
    // 静音按钮
    protected ImageView ivVoiceMute;
    // 外放模式
    protected LinearLayout llVoiceSpeakerphone;
    // 外放模式图标
    protected ImageView ivVoiceSpeakerphone;
    // 外放文字
    protected TextView tvVoiceSpeakerphone;

    // 是否静音
    protected boolean muted = false;
    // 是否外放
    protected boolean speakerphoneOn = false;
    // 是否显示“聊天服务”区域
    protected boolean showExtra = false;
    // 关注状态
    private boolean followed = false;

    /**
     * Voice calls report media type 1 to the base class.
     */
    @Override
    protected int getMediaType() {
        // 媒体类型：语音
        return 1;
    }

    /**
     * Order matters here: the views are looked up first, then requests are started, then listeners
     * are wired, and the observers are registered last.
     */
    @Override
    protected void initViews() {
        // init views
        SimpleDraweeView ivAvatar = findViewById(R.id.iv_avatar);
        SimpleDraweeView ivCircleAvatar = findViewById(R.id.iv_circle_avatar);
        TextView tvName = findViewById(R.id.tv_friend_name);
        tvChatServicePrice = findViewById(R.id.tv_chat_service_price);

        llExtra = findViewById(R.id.ll_extra);
        tvFollow = findViewById(R.id.tv_follow);
        llFollow = findViewById(R.id.ll_follow);
        ivFollow = findViewById(R.id.iv_follow);
        tvRecharge = findViewById(R.id.tv_recharge);
        tvChatting = findViewById(R.id.tv_chatting);


        // data binding
        tvName.setText(friendName);
        // Both areas start hidden. onCallStateChanged later reveals llExtra, and this class never
        // makes tvChatting visible.
        llExtra.setVisibility(View.GONE);
        tvChatting.setVisibility(View.GONE);
        // This request runs before its observer is registered further down. Because LiveData hands
        // its current value to an observer once it becomes active, a result that arrives first
        // still reaches setFollowed.
        videoCallViewModel.checkFollow(friendId);


        tvChatServicePrice.setVisibility(View.GONE);

        // needsPayment controls three things: the price fetch, showExtra, and whether the recharge
        // and follow buttons get listeners. In a call without payment, tapping those buttons does
        // nothing.
        if (this.needsPayment) {
            // 拉取价格
            liteInfoViewModel.loadLiteInfo(friendId);
            showExtra = true;

            tvRecharge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 充值
                    AppRouter.openMyAccount();
                }
            });

            // Once followed is true, taps are ignored, and no unfollow path exists.
            llFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 未关注时，才可以直接关注
                    if (!followed) {
                        videoCallViewModel.follow(friendId);
                    }
                }
            });

        } else {
            showExtra = false;
        }

        // 头像
        ImageLoader.getInstance().load(
                ivAvatar,
                friendIcon,
                getDefaultIcon(friendGender),
                getDefaultIcon(friendGender),
                0,
                0);
        // This overload takes its arguments in a different order: default icon, width and height
        // dimensions, then the image URL.
        ImageLoader.getInstance().load(
                ivCircleAvatar,
                getDefaultIcon(friendGender),
                R.dimen.dp_99,
                R.dimen.dp_99,
                friendIcon);

        llVoiceMute = findViewById(R.id.ll_voice_mute);
        ivVoiceMute = findViewById(R.id.iv_voice_mute);
        llVoiceSpeakerphone = findViewById(R.id.ll_voice_speakerphone);
        ivVoiceSpeakerphone = findViewById(R.id.iv_voice_speakerphone);
        tvVoiceSpeakerphone = findViewById(R.id.tv_voice_speakerphone);

        // Initial icons reflect the flags, which default to false: unmuted, speaker off.
        ivVoiceMute.setImageResource(!muted ? R.drawable.icon_unmute : R.drawable.icon_mute);
        ivVoiceSpeakerphone.setImageResource(
                !speakerphoneOn ? R.drawable.icon_unspeakerphone : R.drawable.icon_speakerphone);

        // The mute toggle reacts only in callState 2, which the comment below calls call
        // established. Taps in any other state leave the flag, icon and audio untouched.
        ivVoiceMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通话建立后才可切换静音
                if (callState == 2) {
                    // The flag is flipped first so that the icon and the audio engine both receive
                    // the new value.
                    muted = !muted;
                    ivVoiceMute.setImageResource(!muted ? R.drawable.icon_unmute
                                                        : R.drawable.icon_mute);
                    VoiceCallManager.getInstance().muteLocalAudio(muted);
                }
            }
        });

        // Unlike mute, the speakerphone toggle works in every call state.
        ivVoiceSpeakerphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerphoneOn = !speakerphoneOn;
                ivVoiceSpeakerphone.setImageResource(
                        !speakerphoneOn ? R.drawable.icon_unspeakerphone
                                        : R.drawable.icon_speakerphone);
                VoiceCallManager.getInstance().setSpeakerphone(speakerphoneOn);
            }
        });

        liteInfoViewModel.liteInfoLiveData.observe(this, new Observer<LiteInfoModel>() {
            @Override
            public void onChanged(LiteInfoModel liteInfoModel) {
                // A null model or a non-zero errCode leaves the label hidden. On success,
                // voiceprice is formatted into call_price_desc.
                if (liteInfoModel != null && liteInfoModel.errCode == 0) {
                    tvChatServicePrice.setVisibility(View.VISIBLE);
                    tvChatServicePrice.setText(
                            getString(R.string.call_price_desc, liteInfoModel.data.minfo.voiceprice));
                }
            }
        });

        // 用户关注状态
        videoCallViewModel.followCheckResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean followed) {
                setFollowed(followed);
            }
        });
        videoCallViewModel.followResult.observe(this, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel response) {
                // Only data == true updates the button and shows a toast. A false result is
                // ignored here, whereas the end screen toasts its errMsg.
                if (response.data) {
                    setFollowed(true);
                    ToastUtils.show(BaseVoiceActivity.this, getString(R.string.follow_success_toast));
                }
            }
        });
    }

    /**
     * 通话状态变化
     */
    @Override
    protected void onCallStateChanged(int state) {
        // States 1 and 2 reveal llExtra only when showExtra is set; every other state hides it.
        // For example, a free call (showExtra false) never shows it.
        if (state == 1 || state == 2) {
            // 通话中 / 视频流建立 => 显示extra
            if (this.showExtra) {
                llExtra.setVisibility(View.VISIBLE);
            }
        } else {
            llExtra.setVisibility(View.GONE);
        }
    }

    /**
     * 关注状态
     */
    public void setFollowed(boolean followed) {
        // This is the flag the follow click checks. The rest swaps background, icon, text and text
        // colour between the followed and unfollowed styles.
        this.followed = followed;
        if (followed) {
            llFollow.setBackgroundResource(R.drawable.bg_shape_followed);
            ivFollow.setImageResource(R.drawable.page_hasbeenconcerned);
            tvFollow.setTextColor(getResources().getColor(R.color.c_818181));
            tvFollow.setText(getString(R.string.has_follow));
        } else {
            llFollow.setBackgroundResource(R.drawable.bg_shape_follow);
            ivFollow.setImageResource(R.drawable.page_add);
            tvFollow.setText(getString(R.string.follow));
            tvFollow.setTextColor(getResources().getColor(R.color.white));
        }

    }

}
