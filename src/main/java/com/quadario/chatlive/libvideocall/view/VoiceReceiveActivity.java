/*
 * Runs the screen for answering an incoming voice call. While the call is offered it rings,
 * vibrates and swings the answer icon, and it lets the user accept, reject or hang up. Its
 * controls change as the call moves from inviting to connecting to in call. initViews looks up
 * every view and observes the socket state to toggle a network-error banner. It then enters the
 * inviting state, so the views exist before any state branch touches them. Accepting is
 * asynchronous: VoiceCallManager returns a LiveData result, and a success moves the screen to
 * connecting. Once in call, the inherited timer's ticks show either elapsed time or remaining free
 * time, depending on chargeMode.
 */
package com.quadario.chatlive.libvideocall.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.alert.CallAlertManager;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.Result;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libsocket.client.SocketClient;

/**
 * 功能描述：接听电话
 */
@Route(path = "/videocall/activity/voice_reveive_activity")
public class VoiceReceiveActivity extends BaseVoiceActivity implements View.OnClickListener {
    private View agreeLayout,rejectLayout,quitLayout;
    private TextView timeText,freeTimeText;
    private View agreeIcon;
    /**
     * Held so the looping swing can be cancelled when the call leaves the inviting state or the
     * activity finishes; it is set to null once cancelled.
     */
    private RotateAnimation rotateAnimation;
    private View freeTimeEndLayout,networkErrorLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_receive;
    }

    @Override
    protected void initViews() {
        super.initViews();
        agreeLayout = findViewById(R.id.ll_call_agree);
        rejectLayout = findViewById(R.id.ll_call_reject);
        quitLayout = findViewById(R.id.ll_call_quit);
        timeText = findViewById(R.id.tv_time);
        freeTimeText = findViewById(R.id.tv_timefree);
        agreeIcon = findViewById(R.id.iv_call_agree);
        freeTimeEndLayout = findViewById(R.id.fl_freetime_end);
        agreeLayout.setOnClickListener(this);
        quitLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);

        // The free-time row is shown only for a positive freeTime, and the number is filled into
        // the videocall_freecalltime format string.
        if (freeTime>0){
            findViewById(R.id.ll_freetime).setVisibility(View.VISIBLE);
            freeTimeText.setText(String.format(getString(R.string.videocall_freecalltime),freeTime));
        }
        networkErrorLayout = findViewById(R.id.fl_network_error);
        // stateLive is observed with a raw Observer, so each value is cast to SocketState. The
        // error banner is hidden while connected and shown otherwise. With this activity as the
        // owner, updates stop once it is destroyed.
        SocketClient.getInstance().stateLive.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleNetworkState((SocketClient.SocketState)o);
            }

            public void handleNetworkState(SocketClient.SocketState state){
                networkErrorLayout.setVisibility(state.connected?View.GONE:View.VISIBLE);
            }
        });
        // Runs last, so every view the inviting branch uses has already been looked up.
        onCallStateChanged(CallStatus.STATE_INVITING);
    }

    @Override
    protected void onChargeModeChanged(int mode) {
        if (chargeMode == 0) {
            tvChatServicePrice.setVisibility(View.GONE);
            findViewById(R.id.tv_time).setVisibility(View.GONE);
            findViewById(R.id.ll_freetime).setVisibility(View.VISIBLE);
            findViewById(R.id.freetime_icon).setVisibility(View.VISIBLE);
        } else if(chargeMode == 1) {
            if (freeTime>0){
                // The hide is posted before the banner is shown, but it runs 5000 ms later on the
                // handler, so the banner stays up for about five seconds.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        freeTimeEndLayout.setVisibility(View.GONE);
                    }
                },5000);
                freeTimeEndLayout.setVisibility(View.VISIBLE);
            }
            tvChatServicePrice.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_freetime).setVisibility(View.GONE);
            findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCallStateChanged(int state) {
        super.onCallStateChanged(state);
        callState = state;
        switch (state){
            case CallStatus.STATE_INVITING:
                // Swings the answer icon from 0 to 90 degrees around its centre and back, 500 ms
                // per sweep. A repeat count of -1 is Animation.INFINITE, so it runs until
                // cancelled.
                rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatMode(Animation.REVERSE);
                rotateAnimation.setRepeatCount(-1);
                rotateAnimation.setDuration(500);
                agreeIcon.startAnimation(rotateAnimation);
                timeText.setText(getResources().getString(R.string.invite_you_for_voice_chat_desc));
                // Vibration through callController and the call alert both start here. The
                // connecting branch, reject and quit later call callController.cancel.
                callController.vibrate(500,500,true);
                CallAlertManager.getInstance(this).show(this);
                break;
            case CallStatus.STATE_CONNECTING:
                // Stops the answer-icon swing and clears the field, so finish does not cancel it a
                // second time.
                if(rotateAnimation != null){
                    rotateAnimation.cancel();
                    rotateAnimation = null;
                }
                callController.cancel();
                tvChatting.setVisibility(View.VISIBLE);
                tvChatting.setText(getString(R.string.connecting));
                // After accepting, only the hang-up control remains; accept and reject are hidden,
                // and the mute and speaker toggles appear.
                quitLayout.setVisibility(View.VISIBLE);
                agreeLayout.setVisibility(View.GONE);
                rejectLayout.setVisibility(View.GONE);
                llVoiceMute.setVisibility(View.VISIBLE);
                llVoiceSpeakerphone.setVisibility(View.VISIBLE);
                break;
            case CallStatus.STATE_IN_CALL:
                callController.vibrate(300,300);
                tvChatting.setVisibility(View.VISIBLE);
                tvChatting.setText(getString(R.string.on_the_line_desc));
                // Starts the inherited timer that feeds onTimeTick.
                startTimer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTimeTick(int second) {
        // Mode 1 shows elapsed time through formatDuration. Mode 0 counts free time down and
        // clamps it at zero: with freeTime 60, second 45 shows 15, and second 70 gives -10, which
        // becomes 0.
        if (chargeMode == 1) {
            timeText.setText(formatDuration(second));
        } else if (chargeMode == 0) {
            int showFreeTime = freeTime - second;
            showFreeTime = showFreeTime >= 0 ? showFreeTime : 0;
            freeTimeText.setText(getFreeTimeText(showFreeTime));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reject stops the controller, shows the call-ended toast and tells VoiceCallManager; this
        // branch does not close the activity.
        if (id == R.id.ll_call_reject) {
            callController.cancel();
            ToastUtils.show(this,getString(com.quadario.chatlive.datamgr.R.string.call_end_desc));
            VoiceCallManager.getInstance().rejectCall();
        } else if (id == R.id.ll_call_agree) {
            // Disabled until the accept result arrives, so repeated taps cannot send more accept
            // requests; each result re-enables it.
            agreeLayout.setEnabled(false);
            //停止响铃
            CallAlertManager.getInstance(VoiceReceiveActivity.this).stopRinging();
            // The LiveData from acceptCall is observed with this activity as owner, so results
            // arrive only while the activity is active.
            VoiceCallManager.getInstance().acceptCall().observe(this, new Observer<Result<BaseResponse>>() {
                @Override
                public void onChanged(@Nullable Result<BaseResponse> r) {
                    handleResult(r);
                }
                public void handleResult(final Result<BaseResponse> r) {
                    agreeLayout.setEnabled(true);
                    if (r.isSuccess()) {
                        callController.cancel();
                        //进入连接状态
                        onCallStateChanged(CallStatus.STATE_CONNECTING);
                    } else {
                        ToastUtils.show(VoiceReceiveActivity.this,r.getMessage());
                        // Code 105006 opens the account screen and leaves the call running; any
                        // other failure ends the call.
                        if (r.getCode().equals("105006")) {
                            AppRouter.openMyAccount();
                        } else {
                            //操作失败结束通话
                            VoiceCallManager.getInstance().endCall();
                        }
                    }
                }
            });
        } else if (id == R.id.ll_call_quit) {
            // Hang-up stops the controller and cancels the alert before ending the call.
            callController.cancel();
            CallAlertManager.getInstance(VoiceReceiveActivity.this).cancel();
            VoiceCallManager.getInstance().endCall();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Cancels an answer-icon animation that is still running before the activity closes.
        if(rotateAnimation != null){
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        super.finish();
    }
}
