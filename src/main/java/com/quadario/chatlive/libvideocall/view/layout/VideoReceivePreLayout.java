/*
 * Shows the incoming video call panel, with the caller's avatar, name, price and free-time hint,
 * plus answer and reject buttons. setCallStatus drives it: inviting shows the panel and swings the
 * answer button, connecting stops the swing and hides the panel, and in call keeps it hidden.
 * Accepting goes through VoiceCallManager, and the LiveData result is observed with the hosting
 * context as lifecycle owner, so that context must be a LifecycleOwner. On success the panel moves
 * itself to connecting. On failure it shows the message and either opens the account screen or
 * ends the call.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.alert.CallAlertManager;
import com.quadario.chatlive.libvideocall.view.CallStatus;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.Result;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;

/**
 * 功能描述：来电界面
 */
public class VideoReceivePreLayout extends RelativeLayout implements View.OnClickListener{
    private ImageView rejectButton,agreeButton;
    private SimpleDraweeView avatar;
    private TextView nameText,priceText,freeTimeText;
    /**
     * Held so connecting or reject can cancel the swing; it is set to null after cancelling.
     */
    private RotateAnimation rotateAnimation;

    public VideoReceivePreLayout(Context context) {
        this(context, null);
    }

    public VideoReceivePreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoReceivePreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public VideoReceivePreLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_video_receive, this);
        avatar = findViewById(R.id.iv_circle_avatar);
        nameText = findViewById(R.id.tv_friend_name);
        priceText = findViewById(R.id.tv_price);
        rejectButton = findViewById(R.id.iv_call_reject);
        agreeButton = findViewById(R.id.iv_call_agree);
        freeTimeText = findViewById(R.id.tv_timefree);
        rejectButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    public void setData(int freeTime){
        // A positive freeTime shows the hint, filled into the videocall_freecalltime format; zero
        // or below hides it.
        if (freeTime>0){
            freeTimeText.setVisibility(View.VISIBLE);
            freeTimeText.setText(String.format(getContext().getString(R.string.videocall_freecalltime),freeTime));
        } else {
            freeTimeText.setVisibility(View.GONE);
        }
    }

    public void setCallStatus(int callStatus){
        switch (callStatus){
            case CallStatus.STATE_INVITING:
                setVisibility(View.VISIBLE);
                // Each inviting call builds a new animation that swings the answer button between
                // -45 and 45 degrees about its centre, 500 ms per sweep, reversing endlessly.
                rotateAnimation = new RotateAnimation(-45, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatMode(Animation.REVERSE);
                rotateAnimation.setRepeatCount(-1);
                rotateAnimation.setDuration(500);
                agreeButton.startAnimation(rotateAnimation);
                break;
            case CallStatus.STATE_CONNECTING:
                if(rotateAnimation != null){
                    rotateAnimation.cancel();
                    rotateAnimation = null;
                }
                // Visibility is set only when the panel is not already GONE.
                if(getVisibility() != View.GONE){
                    setVisibility(View.GONE);
                }
                break;
            case CallStatus.STATE_IN_CALL:
                if(getVisibility() != View.GONE){
                    setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_call_reject) {
            // Reject stops the swing, shows the call-ended toast and rejects through
            // VoiceCallManager; the panel's visibility is not changed here.
            if(rotateAnimation != null){
                rotateAnimation.cancel();
                rotateAnimation = null;
            }
            ToastUtils.show(getContext(),getContext().getString(com.quadario.chatlive.datamgr.R.string.call_end_desc));
            VoiceCallManager.getInstance().rejectCall();
        } else if (id == R.id.iv_call_agree) {
            // Disabled until the result arrives, so repeated taps cannot send more accept
            // requests; each result re-enables it.
            agreeButton.setEnabled(false);
            //停止响铃
            CallAlertManager.getInstance(getContext()).stopRinging();
            VoiceCallManager.getInstance().acceptCall().observe((LifecycleOwner) getContext(), new Observer<Result<BaseResponse>>() {
                @Override
                public void onChanged(@Nullable Result<BaseResponse> r) {
                    handleResult(r);
                }
                public void handleResult(final Result<BaseResponse> r) {
                    agreeButton.setEnabled(true);
                    // On success the panel hides itself by moving to the connecting state.
                    if (r.isSuccess()) {
                        //进入连接状态
                        setCallStatus(CallStatus.STATE_CONNECTING);
                    } else {
                        ToastUtils.show(getContext(),r.getMessage());
                        // Code 105006 opens the account screen and keeps the call; any other
                        // failure ends it.
                        if (r.getCode().equals("105006")) {
                            AppRouter.openMyAccount();
                        } else {
                            //操作失败结束通话
                            VoiceCallManager.getInstance().endCall();
                        }
                    }
                }
            });
        }
    }

    public VideoCallViewModel getViewModel() {
        // Returns the activity-scoped VideoCallViewModel; the context must be an
        // AppCompatActivity.
        return ViewModelProviders.of((AppCompatActivity) getContext()).get(VideoCallViewModel.class);
    }
}
