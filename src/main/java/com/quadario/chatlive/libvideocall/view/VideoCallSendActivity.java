/*
 * Caller side of a video call, built on BaseVideoCallActivity. initViews binds the layouts and
 * places the call through VoiceCallManager.callUser, observing the result. On failure it shows the
 * message, then 500 ms later opens the account page, shows a retry dialog, or closes, depending on
 * the result code and on UserResUtils.isMatchGender. A socket-state observer toggles the
 * network-error overlay. Call-state changes drive the layouts and the alert, and timer ticks and
 * charge-mode changes update the time display as on the callee side, without the free-time banner.
 */
package com.quadario.chatlive.libvideocall.view;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.alert.CallAlertManager;
import com.quadario.chatlive.libvideocall.view.layout.VideoLayout;
import com.quadario.chatlive.libvideocall.view.layout.VideoSendPreLayout;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.Result;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.libres.honeychat.HoneyChatTipDialog;
import com.quadario.libsocket.client.SocketClient;

/**
 * 视频通话 拨出方 界面
 *
 */

@Route(path = "/videocall/activity/video_send_activity_1")
public class VideoCallSendActivity extends BaseVideoCallActivity {

    // 拨出预览视图
    private VideoSendPreLayout sendPreLayout;
    // 主要内容视图
    private VideoLayout videoLayout;
    // 网络错误视图
    private View networkErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_call_send;
    }

    @Override
    protected void initViews() {
        super.initViews();

        sendPreLayout = findViewById(R.id.layout_video_pre);

        // init views
        videoLayout = findViewById(R.id.layout_video);
        // The caller's video layout gets 0 free time, while the preview layout still receives
        // freeTime.
        videoLayout.bind(friendId, friendIcon, friendGender, friendName, 0);

        sendPreLayout.setData(freeTime);

        // The call is placed during initViews. A successful result needs no handling here, because
        // state changes then arrive through onCallStateChanged.
        VoiceCallManager.getInstance().callUser(friendId).observe(this, new Observer<Result<BaseResponse>>() {

            @Override
            public void onChanged(Result<BaseResponse> result) {
                onCallStartResult(result);
            }

            public void onCallStartResult(Result<BaseResponse> result) {
                if (!result.isSuccess()) {
                    ToastUtils.show(VideoCallSendActivity.this, result.getMessage());
                    // The follow-up step runs 500 ms after the toast is shown, on the activity's
                    // handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Code "105006" opens the account page and closes. "105008" and
                            // "105002" open retry dialogs of type 1 and 2, but only when
                            // isMatchGender is true for the current user's ml and friendIsMl.
                            // Every other case closes the screen.
                            if (result.getCode().equals("105006")) {
                                // 跳转充值页
                                AppRouter.openMyAccount();
                                finish();
                            } else if (UserResUtils.isMatchGender(UserSessionManager.getInstance().getMyInfoLive().getValue().ml, friendIsMl)
                                    && result.getCode().equals("105008")) {
                                showRetryDialog(1);
                            } else if (UserResUtils.isMatchGender(UserSessionManager.getInstance().getMyInfoLive().getValue().ml, friendIsMl)
                                    && result.getCode().equals("105002")) {
                                showRetryDialog(2);
                            } else {
                                finish();
                            }
                        }
                    }, 500L);
                }
            }

        });

        // 网络断开视图
        networkErrorView = findViewById(R.id.fl_network_error);
        // 监听网络断开连接结果
        SocketClient.getInstance().stateLive.observe(this, new Observer<SocketClient.SocketState>() {
            @Override
            public void onChanged(SocketClient.SocketState state) {
                onNetworkStatusChanged(state);
            }

            public void onNetworkStatusChanged(SocketClient.SocketState state) {
                networkErrorView.setVisibility(state.connected ? View.GONE : View.VISIBLE);
            }
        });

    }

    /**
     * 展示重试视频通话
     */
    private void showRetryDialog(int type) {
        // Both dialog buttons close this screen; confirm first opens the main tab with (1, 2), as
        // the end screen's confirm does.
        HoneyChatTipDialog dialog = new HoneyChatTipDialog(this, type, new HoneyChatTipDialog.HoneyChatTipListener() {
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
        dialog.show();
    }

    @Override
    protected void onCallStateChanged(int state) {
        videoLayout.setCallStatus(state);
        sendPreLayout.applyState(state);

        // Unlike the callee side, state 0 shows the alert without a long vibration, and state 1
        // only stops ringing.
        switch (state) {
            case 1:
                // 拨通，停止提醒
                CallAlertManager.getInstance(this).stopRinging();
                break;
            case 0:
                // 拨出，开始提醒
                CallAlertManager.getInstance(this).show(this);
                break;
            case 2:
                // 视频流建立，短振动
                callController.vibrate(300L, 300L);
                // The timer starts only once the stream is up (state 2), so ticks count from that
                // moment.
                startTimer();
                break;
        }
    }

    @Override
    protected void onTimeTick(int time) {
        super.onTimeTick(time);
        // 付费时长计时
        if (chargeMode == 1) {
            videoLayout.setVideoTime(formatDuration(time));
        } else if (chargeMode == 0) {
            // For example, with freeTime 30 and time 40, rest is clamped from -10 to 0, so the
            // countdown stops at zero.
            int rest = freeTime - time;
            rest = rest < 0 ? 0 : rest;
            videoLayout.setVideoTime(getFreeTimeText(rest));
        }
    }

    @Override
    protected void onChargeModeChanged(int chargeMode) {
        // 用户为付费用户时，拉取价格
        if (chargeMode == 1 && this.needsPayment) {
            liteInfoViewModel.loadLiteInfo(friendId);
        }
        // 更新时长显示样式
        videoLayout.updateTimeStyle(chargeMode);
    }

}
