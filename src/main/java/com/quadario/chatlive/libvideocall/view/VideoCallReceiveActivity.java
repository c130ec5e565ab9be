/*
 * Callee side of a video call, built on BaseVideoCallActivity. initViews binds the video layout
 * and the answer preview to the friend and free-time data. It also shows a network-error overlay
 * whenever the socket state reports a disconnection. Call-state changes drive both layouts as well
 * as ringing and vibration. Each timer tick either counts up paid time or counts down the free
 * time left. A switch to charge mode 1 fetches the price when payment is needed and shows the
 * free-time-end banner for five seconds.
 */
package com.quadario.chatlive.libvideocall.view;

import android.view.View;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.alert.CallAlertManager;
import com.quadario.chatlive.libvideocall.view.layout.VideoLayout;
import com.quadario.chatlive.libvideocall.view.layout.VideoReceivePreLayout;
import com.quadario.libsocket.client.SocketClient;

/**
 * 视频通话 受邀方 界面 视频流在VideoLayout里
 */

@Route(path = "/videocall/activity/video_reveive_activity_1")
public class VideoCallReceiveActivity extends BaseVideoCallActivity {

    // 主要内容视图
    private VideoLayout videoLayout;
    // 接听预览视图
    private VideoReceivePreLayout receivePreLayout;
    // 免费时长结束标识
    private View freeTimeEndView;
    // 网络错误视图
    private View networkErrorView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_call_receive;
    }

    @Override
    protected void initViews() {
        // The base setup runs before this subclass binds its own layouts.
        super.initViews();

        // init views
        videoLayout = findViewById(R.id.layout_video);
        receivePreLayout = findViewById(R.id.layout_receive_pre);

        // 视频流视图
        videoLayout.bind(friendId, friendIcon, friendGender, friendName, freeTime);

        receivePreLayout.setData(freeTime);

        freeTimeEndView = findViewById(R.id.fl_freetime_end);

        networkErrorView = findViewById(R.id.fl_network_error);

        // data binding
        SocketClient.getInstance().stateLive.observe(this, new Observer<SocketClient.SocketState>() {
            @Override
            public void onChanged(SocketClient.SocketState state) {
                onNetworkStatusChanged(state);
            }

            public void onNetworkStatusChanged(SocketClient.SocketState state) {
                // Any state with connected false shows the overlay, and reconnecting hides it.
                networkErrorView.setVisibility(state.connected ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 通话状态变更
     */
    @Override
    protected void onCallStateChanged(int state) {
        videoLayout.setCallStatus(state);
        receivePreLayout.setCallStatus(state);

        // Both layouts receive every state, but the switch only acts on 0, 1 and 2.
        switch (state) {
            case 1:
                // 拨通，停止震动
                CallAlertManager.getInstance(this).stopRinging();
                // Case 1 cancels the callController vibration started in case 0, in addition to
                // stopping the ringing.
                callController.cancel();
                break;
            case 0:
                // 受邀方，振动提醒
                callController.vibrate(500L, 500L, true);
                CallAlertManager.getInstance(this).show(this);
                break;
            case 2:
                // 视频流已建立，短振动
                callController.vibrate(300L, 300L);
                startTimer();
                break;
        }
    }

    @Override
    protected void onTimeTick(int time) {
        super.onTimeTick(time);
        // Mode 1 counts elapsed time upward, and mode 0 counts the free time down.
        if (chargeMode == 1) {
            videoLayout.setVideoTime(formatDuration(time));
        } else if (chargeMode == 0) {
            // For example, with freeTime 60 and time 45, rest is 15. At time 70, rest becomes -10
            // and is clamped to 0.
            int rest = freeTime - time;
            rest = rest < 0 ? 0 : rest;
            videoLayout.setVideoTime(getFreeTimeText(rest));
        }
    }

    @Override
    protected void onChargeModeChanged(int chargeMode) {
        if (chargeMode == 1) {
            // 用户为付费用户时，拉取价格
            if (this.needsPayment) {
                liteInfoViewModel.loadLiteInfo(friendId);
            }
            // 免费时长结束显示文字5s
            if (freeTime > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        freeTimeEndView.setVisibility(View.GONE);
                    }
                }, 5000L);
                freeTimeEndView.setVisibility(View.VISIBLE);
            }
        }
        // The time style is updated on every mode change, including modes other than 1.
        videoLayout.updateTimeStyle(chargeMode);
    }
}
