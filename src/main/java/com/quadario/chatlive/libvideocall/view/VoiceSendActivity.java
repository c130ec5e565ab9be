/*
 * Runs the screen for placing an outgoing voice call to friendId. The call request is sent as soon
 * as the views are set up. The screen then shows waiting, connecting and in-call states. A single
 * operate button either cancels the invitation or hangs up, depending on callState at the time of
 * the tap. The request result arrives as LiveData. On failure a toast is shown, and 500 ms later
 * the error code decides whether to open the account screen, show a tip dialog or just close.
 * Socket state changes toggle a network-error banner, and the inherited timer drives onTimeTick
 * once in call.
 */
package com.quadario.chatlive.libvideocall.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.alert.CallAlertManager;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.Result;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.libres.honeychat.HoneyChatTipDialog;
import com.quadario.libsocket.client.SocketClient;

/**
 * 功能描述：发起语音
 */
@Route(path = "/videocall/activity/voice_send_activity")
public class VoiceSendActivity extends BaseVoiceActivity {
    private TextView timeText,freeTimeText;
    private TextView statusText;
    private View networkErrorLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_send;
    }

    @Override
    protected void initViews() {
        super.initViews();
        View operateLayout = findViewById(R.id.iv_call_operate);
        timeText = findViewById(R.id.tv_time);
        freeTimeText = findViewById(R.id.tv_timefree);
        statusText = findViewById(R.id.tv_call_status_desc);
        networkErrorLayout = findViewById(R.id.fl_network_error);
        // stateLive values are cast to SocketState; the error banner is hidden while connected and
        // shown otherwise.
        SocketClient.getInstance().stateLive.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleNetworkState((SocketClient.SocketState)o);
            }

            public void handleNetworkState(SocketClient.SocketState state){
                networkErrorLayout.setVisibility(state.connected?View.GONE:View.VISIBLE);
            }
        });
        operateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the call is established, a tap shows the cancel toast and cancels the
                // invitation. In call, it cancels the alert and ends the call. Any other value
                // does nothing.
                switch (callState){
                    case CallStatus.STATE_INVITING:
                    case CallStatus.STATE_CONNECTING:
                        ToastUtils.show(VoiceSendActivity.this,getString(com.quadario.chatlive.datamgr.R.string.invite_you_for_voice_chat_cancel));
                        VoiceCallManager.getInstance().cancelCall();
                        break;
                    case CallStatus.STATE_IN_CALL:
                        CallAlertManager.getInstance(VoiceSendActivity.this).cancel();
                        VoiceCallManager.getInstance().endCall();
                        break;
                    default:
                        break;
                }
            }
        });
        //发起呼叫给对方
        VoiceCallManager.getInstance().callUser(friendId).observe(this, new Observer<Result<BaseResponse>>() {
            @Override
            public void onChanged(@Nullable Result<BaseResponse> r) {
                handleResult(r);
            }
            // This observer acts only on failures; a successful result does nothing here.
            public void handleResult(final Result<BaseResponse> r) {
                if (!r.isSuccess()) {
                    ToastUtils.show(VoiceSendActivity.this,r.getMessage());
                    // The error code is checked 500 ms after the toast; r is final so the runnable
                    // can capture it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Code 105006 opens the account screen and closes. Codes 105008 and
                            // 105002 show tip dialog type 1 or 2, but only when
                            // UserResUtils.isNotMaleOr accepts the user's ml and friendIsMl. Every
                            // other case, including those two codes when the check fails, just
                            // closes.
                            if (r.getCode().equals("105006")) {
                                AppRouter.openMyAccount();
                                finish();
                            } else if(UserResUtils.isNotMaleOr(((MInfo) UserSessionManager.getInstance().getMyInfoLive().getValue()).ml,friendIsMl)
                                    && r.getCode().equals("105008")){
                                showErrorDialog(1);
                            } else if(UserResUtils.isNotMaleOr(((MInfo) UserSessionManager.getInstance().getMyInfoLive().getValue()).ml,friendIsMl)
                                    && r.getCode().equals("105002")){
                                showErrorDialog(2);
                            } else {
                                finish();
                            }
                        }
                    },500);
                }
            }
        });
    }

    /**
     * 显示错误提示弹框
     */
    private void showErrorDialog(final int showType){
        // Both buttons close this screen; confirm first opens the main tab with
        // AppRouter.openMainTab(1, 2).
        HoneyChatTipDialog callTipDialog = new HoneyChatTipDialog(this, showType, new HoneyChatTipDialog.HoneyChatTipListener() {
            @Override
            public void onConfirm() {
                AppRouter.openMainTab(1, 2);
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        callTipDialog.show();
    }

    @Override
    protected void onCallStateChanged(int state) {
        super.onCallStateChanged(state);
        callState = state;
        switch (state){
            case CallStatus.STATE_INVITING:
                timeText.setText(R.string.voice_status_waiting);
                statusText.setText(R.string.cancel);
                llVoiceMute.setVisibility(View.VISIBLE);
                llVoiceSpeakerphone.setVisibility(View.VISIBLE);
                // The alert is skipped when the activity is already finishing or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    CallAlertManager.getInstance(VoiceSendActivity.this).show(this);
                }
                break;
            case CallStatus.STATE_CONNECTING:
                //停止响铃
                CallAlertManager.getInstance(VoiceSendActivity.this).stopRinging();
                tvChatting.setVisibility(View.VISIBLE);
                tvChatting.setText(getString(R.string.connecting));
                break;
            case CallStatus.STATE_IN_CALL:
                callController.vibrate(300,300);
                tvChatting.setVisibility(View.VISIBLE);
                tvChatting.setText(getString(R.string.on_the_line_desc));
                // The operate button now reads as hang-up, which matches the STATE_IN_CALL branch
                // of its click handler.
                statusText.setText(R.string.quitcall);
                startTimer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onChargeModeChanged(int mode) {
        // Branches on the inherited chargeMode field, the same way as the receive screen but
        // without the free-time-ended banner.
        if (chargeMode == 0) {
            tvChatServicePrice.setVisibility(View.GONE);
            findViewById(R.id.tv_time).setVisibility(View.GONE);
            findViewById(R.id.ll_freetime).setVisibility(View.VISIBLE);
            findViewById(R.id.freetime_icon).setVisibility(View.VISIBLE);
        } else if (chargeMode == 1) {
            tvChatServicePrice.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_freetime).setVisibility(View.GONE);
            findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onTimeTick(int second) {
        // Mode 1 shows elapsed time. Mode 0 shows the remaining free time clamped at zero: with
        // freeTime 30, second 10 shows 20, and second 40 shows 0.
        if (chargeMode == 1) {
            timeText.setText(formatDuration(second));
        } else if (chargeMode == 0) {
            int showFreeTime = freeTime - second;
            showFreeTime = showFreeTime >= 0 ? showFreeTime : 0;
            freeTimeText.setText(getFreeTimeText(showFreeTime));
        }
    }

}
