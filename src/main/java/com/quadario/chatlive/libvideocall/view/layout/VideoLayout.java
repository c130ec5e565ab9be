/*
 * Draws the overlay on a video call. It shows the other user's avatar and name, the time display,
 * the price, and buttons for follow, report, mute, camera switch, recharge and hang-up. It must be
 * built with an AppCompatActivity context, because the shared VideoCallViewModel is fetched for
 * that activity and the follow LiveData are observed with the context as lifecycle owner. bind
 * supplies the other user and starts the follow check, whose result shows or hides the follow
 * button. setCallStatus hides the overlay while inviting and shows it afterwards. Clicks go
 * straight to VoiceCallManager or AppRouter; hang-up asks for confirmation only once the call is
 * in progress.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.alert.CallAlertManager;
import com.quadario.chatlive.libvideocall.view.CallStatus;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libres.UserResUtils;

/**
 * 功能描述：视频通话界面外部布局
 */
public class VideoLayout extends RelativeLayout implements View.OnClickListener {

    private FrameLayout localParent;
    private View viewBar;
    private SimpleDraweeView otherAvatar;//对方头像
    private TextView otherName;//对方昵称
    private ImageView followButton;
    private TextView reportButton;//举报
    private ImageView closeButton; //挂断按钮
    private TextView videoTimeText;//视频通话计时
    private TextView connectingText;//连接中提示
    private TextView chatServicePriceText;
    private ImageView muteButton; //声音静音
    private ImageView switchCameraButton;//切换摄像头
    private Button chargeButton;
    /**
     * Local microphone state; it flips on each mute tap and is passed to muteLocalAudio.
     */
    private boolean muted = false;
    /**
     * Alternates between VoiceCallManager.defaultMode and initialMode on each camera-switch tap.
     */
    private int cameraState = VoiceCallManager.defaultMode;
    private VideoCallViewModel viewModel;
    /**
     * Empty until bind sets it; report and follow use it.
     */
    private String otherUserId = "";
    /**
     * The last value given to setCallStatus; the close button reads it to decide whether to ask
     * for confirmation.
     */
    private int callStatus = CallStatus.STATE_INVITING;
    private View priceLayout;
    private ImageView timeIcon;

    public VideoLayout(Context context) {
        this(context, null);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VideoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Fetched before inflation; the cast inside getViewModel throws ClassCastException if the
        // context is not an AppCompatActivity.
        viewModel = getViewModel();
        inflate(getContext(), R.layout.layout_video, this);
        localParent = findViewById(R.id.fl_local_parent);
        viewBar = findViewById(R.id.view_bar);
        otherAvatar = findViewById(R.id.iv_other_avatar);
        otherName = findViewById(R.id.tv_other_name);
        followButton = findViewById(R.id.iv_follows);
        reportButton = findViewById(R.id.tv_report);
        closeButton = findViewById(R.id.iv_close);
        videoTimeText = findViewById(R.id.tv_video_time);
        connectingText = findViewById(R.id.tv_connecting);
        chatServicePriceText = findViewById(R.id.tv_chat_service_price);
        muteButton = findViewById(R.id.iv_mute);
        switchCameraButton = findViewById(R.id.iv_switch_camera);
        chargeButton = findViewById(R.id.btn_charge);
        priceLayout = findViewById(R.id.ll_price);
        timeIcon = findViewById(R.id.iv_time);
        // Changes the existing LayoutParams object in place rather than setting new params.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) viewBar.getLayoutParams();
        layoutParams.height = DisplayUtils2.getStatusBarHeight(getContext());

        reportButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        //静音
        muteButton.setOnClickListener(this);
        //切换摄像头
        switchCameraButton.setOnClickListener(this);
        //跳转到充值页面
        chargeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);

        // The host activity is the owner, so updates stop when it is destroyed. A followed user
        // hides the button, and an unfollowed one shows it.
        viewModel.followCheckResult.observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                onFollowCheckChanged(aBoolean);
            }

            public void onFollowCheckChanged(Boolean isFollowed){
                followButton.setVisibility(isFollowed?View.GONE:View.VISIBLE);
            }
        });
        // Only errCode 0 counts as success: a toast appears and the follow button is hidden, while
        // other codes leave it visible.
        viewModel.followResult.observe((LifecycleOwner) getContext(), new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(@Nullable FollowResponseModel responseModel) {
                onFollowResult(responseModel);
            }

            public void onFollowResult(FollowResponseModel responseModel){
                if(responseModel.errCode == 0){
                    ToastUtils.show(getContext(),getContext().getString(R.string.follow_success_toast));
                    followButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * ml chooses the default avatar resource handed to ImageLoader. A positive freeTime selects
     * the free-time style, for example 60 gives mode 0 and 0 gives mode 1.
     */
    public void bind(String otherUserId,String otherUserAvatar,String ml,String otherUserName,int freeTime){
        this.otherUserId = otherUserId;
        otherName.setText(otherUserName);
        int defaultRes = UserResUtils.getAvatarDefaultRes(ml);
        ImageLoader.getInstance().displayAvatar(otherAvatar,defaultRes, R.dimen.dp_27, R.dimen.dp_27,otherUserAvatar);
        viewModel.checkFollow(otherUserId);
        int mode = freeTime > 0 ? 0 : 1;
        updateTimeStyle(mode);
    }

    /**
     * Stores the status for the close button, then sets visibility: hidden while inviting, shown
     * with the connecting hint while connecting, and shown without it in call. Other values only
     * update the field.
     */
    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
        switch (callStatus){
            case CallStatus.STATE_INVITING:
                setVisibility(View.GONE);
                break;
            case CallStatus.STATE_CONNECTING:
                setVisibility(View.VISIBLE);
                connectingText.setVisibility(View.VISIBLE);
                break;
            case CallStatus.STATE_IN_CALL:
                setVisibility(View.VISIBLE);
                connectingText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setVideoTime(String time) {
        videoTimeText.setText(time);
    }

    /**
     * Mode 0 hides the price row and gives the time row the free-time background and icon. Mode 1
     * sets the normal background and icon but does not change the price row's visibility. Other
     * values change nothing.
     */
    public void updateTimeStyle(int mode) {
        if (mode == 0) {
            priceLayout.setVisibility(View.GONE);
            findViewById(R.id.ll_time).setBackgroundResource(R.drawable.bg_shape_freetime);
            timeIcon.setImageResource(R.drawable.icon_video_free_time);
        } else if(mode == 1) {
            findViewById(R.id.ll_time).setBackgroundResource(R.drawable.bg_shape_time);
            timeIcon.setImageResource(R.drawable.icon_time);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_charge) {
            AppRouter.openMyAccount();
        } else if (id == R.id.iv_mute) {//设置静音
            muted = !muted;
            muteButton.setImageResource(muted ? R.drawable.icon_mic_close : R.drawable.icon_mic_normal);
            VoiceCallManager.getInstance().muteLocalAudio(muted);
        } else if (id == R.id.iv_switch_camera) {//切换摄像头
            // Updates cameraState, then asks VoiceCallManager to switch the camera.
            if (cameraState == VoiceCallManager.defaultMode) {
                cameraState = VoiceCallManager.initialMode;
            } else {
                cameraState = VoiceCallManager.defaultMode;
            }
            VoiceCallManager.getInstance().switchCamera();
        } else if (id == R.id.iv_close) {
            // During a call the user has to confirm; before that, the call ends at once.
            if (callStatus == CallStatus.STATE_IN_CALL) {
                showEndCallDialog();
            } else {
                VoiceCallManager.getInstance().endCall();
            }
        } else if (id == R.id.tv_report) {
            AppRouter.openReportUser(otherUserId);
        } else if (id == R.id.iv_follows) {
            viewModel.follow(otherUserId);
        }
    }

    public VideoCallViewModel getViewModel() {
        // ViewModelProviders.of with the activity returns the activity-scoped instance, so every
        // view in the same activity shares one VideoCallViewModel.
        return ViewModelProviders.of((AppCompatActivity) getContext()).get(VideoCallViewModel.class);
    }

    public void showEndCallDialog() {
        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(getContext());
        builder.setTitle(R.string.end_call_desc);
        builder.setMessage((String) null);
        // Cancel only dismisses the dialog; confirm cancels the alert, ends the call and then
        // dismisses.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CallAlertManager.getInstance(getContext()).cancel();
                VoiceCallManager.getInstance().endCall();
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }
}
