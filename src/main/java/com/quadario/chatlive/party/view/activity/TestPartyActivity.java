/*
 * Runs a test video party room. On creation it initializes the shared PartyManager, joins a fixed
 * channel as the current user and puts the local camera view in the first container. Observers on
 * the manager's callbacks toast audio, video and offline changes, and place a view into one of two
 * remote containers for each remote user whose video starts. The public methods that take a View
 * toggle local video, audio mute, camera and mirroring, or leave and rejoin the channel; the
 * toggles keep their state as a "true" or "false" tag on that view. onDestroy leaves the channel
 * and releases the manager.
 */
package com.quadario.chatlive.party.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.party.PartyManager;
import com.quadario.chatlive.party.PartyRtcEvents;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.ToastUtils;

@Route(path = "/both_live_steam/test_rtc_activity")
public class TestPartyActivity extends BaseLiveStreamActivity {
    /**
     * Fixed channel used by both the initial join and the rejoin handler.
     */
    private final String channelId = "test_channel_id";
    private FrameLayout localVideoContainer;
    private FrameLayout remoteVideoContainer1;
    private FrameLayout remoteVideoContainer2;
    private PartyLiveViewModel partyViewModel;

    /**
     * Obtained when the activity is constructed; every call this activity makes to the party
     * manager goes through this one instance.
     */
    private PartyManager partyRtc = PartyManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_party);

        localVideoContainer = findViewById(R.id.user_1);
        remoteVideoContainer1 = findViewById(R.id.user_2);
        remoteVideoContainer2 = findViewById(R.id.user_3);
        partyViewModel = ViewModelHelper.getViewModel(this, PartyLiveViewModel.class);

        // The app id from AppUtils is passed to init before the channel is joined or any view is
        // created.
        partyRtc.init(AppUtils.getAgoraAppId());
        partyRtc.joinChannel(channelId, UserSessionManager.getInstance().getUserIdAsInt());

        SurfaceView localView = partyRtc.createLocalView(this);
        localVideoContainer.addView(localView);

        // 用户静音事件
        partyRtc.getCallbacks().audioStateChanged.observeEvent(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                PartyRtcEvents.StreamEvent data = (PartyRtcEvents.StreamEvent) o;
                showMuteAudioState(data);
            }

            public void showMuteAudioState(PartyRtcEvents.StreamEvent data) {
                ToastUtils.show(registerTemplateParser(),
                        "onUserMuteAudio uid:" + data.uid + ", state:" + data.enabled);
            }
        });

        //用户禁视频事件
        partyRtc.getCallbacks().videoStateChanged.observeEvent(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                PartyRtcEvents.StreamEvent data = (PartyRtcEvents.StreamEvent) o;
                showMuteVideoState(data);
            }

            public void showMuteVideoState(PartyRtcEvents.StreamEvent data) {
                ToastUtils.show(registerTemplateParser(),
                        "onUserMuteVideo uid:" + data.uid + ", state:" + data.enabled);
            }
        });

        // 用户离开事件
        partyRtc.getCallbacks().userOffline.observeEvent(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                PartyRtcEvents.UserEvent data = (PartyRtcEvents.UserEvent) o;
                showUserOffline(data);
            }

            public void showUserOffline(PartyRtcEvents.UserEvent data) {
                ToastUtils.show(registerTemplateParser(),
                        "onUserOffline uid:" + data.uid + ", state:" + data.elapsed);
            }

        });

        // 远端视频事件
        partyRtc.getCallbacks().remoteVideoStarting.observeEvent(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // This callback carries the remote uid as an Integer, which is unboxed for
                // createRemoteView.
                Integer uid = (Integer) o;
                showRemoteVideo(uid);
            }

            public void showRemoteVideo(Integer uid) {
                SurfaceView surfaceView = partyRtc.createRemoteView(uid.intValue(), registerTemplateParser());
                addRemoteView(surfaceView);
            }
        });
    }

    /**
     * Fills the first remote container while it is empty; otherwise it replaces whatever the
     * second one holds. For example, if remote users 7, 8 and 9 start in that order, 7 lands in
     * container one, 8 in container two, and 9 then replaces 8.
     */
    public void addRemoteView(SurfaceView surfaceView) {
        if (remoteVideoContainer1.getChildCount() <= 0) {
            remoteVideoContainer1.removeAllViews();
            remoteVideoContainer1.addView(surfaceView);
        } else {
            remoteVideoContainer2.removeAllViews();
            remoteVideoContainer2.addView(surfaceView);
        }
    }

    public void switchVideo(View view) {
        TextView textView = (TextView) view;
        // The view's tag must be set, or toString throws; only the text "true" (any case) reads as
        // true. Tag "true" turns local video off, relabels the view and stores "false", so the
        // next tap turns video back on.
        boolean isClose = Boolean.valueOf(view.getTag().toString());
        if (isClose) {
            partyRtc.enableLocalVideo(false);
            textView.setText("视频-关");
            view.setTag("false");
        } else {
            partyRtc.enableLocalVideo(true);
            textView.setText("视频-开");
            view.setTag("true");
        }
    }

    public void switchAudio(View view) {
        TextView textView = (TextView) view;
        // Same tag protocol as switchVideo: tag "true" mutes the local microphone, and tag "false"
        // unmutes it.
        boolean isClose = Boolean.valueOf(view.getTag().toString());
        if (isClose) {
            partyRtc.muteLocalAudio(true);
            textView.setText("静音-关");
            view.setTag("false");
        } else {
            partyRtc.muteLocalAudio(false);
            textView.setText("静音-开");
            view.setTag("true");
        }
    }

    public void switchCamera(View view) {
        partyRtc.switchCamera();
    }

    /**
     * Both branches call toggleMirrorMode; the tag only picks the label. Afterwards the preview
     * restarts and the local view is replaced.
     */
    public void setLocalVideoMirrorMode(View view) {
        TextView textView = (TextView) view;
        boolean isOpen = Boolean.valueOf(view.getTag().toString());
        if (isOpen) {
            partyRtc.toggleMirrorMode();
            textView.setText("镜像-关");
            view.setTag("false");
        } else {
            partyRtc.toggleMirrorMode();
            textView.setText("镜像-开");
            view.setTag("true");
        }
        partyRtc.stopPreview();
        partyRtc.startPreview();
        // Removing the old view before adding the new one keeps exactly one local view in the
        // container.
        localVideoContainer.removeAllViews();
        SurfaceView localView = partyRtc.createLocalView(this);
        localVideoContainer.addView(localView);
    }

    public void leaveChannel(View view) {
        partyRtc.leaveChannel();
    }

    public void joinChannel(View view) {
        // Rejoins the same fixed channel with the current user id; leaveChannel above leaves the
        // container views in place.
        partyRtc.joinChannel(channelId, UserSessionManager.getInstance().getUserIdAsInt());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the channel first, then releases the manager.
        partyRtc.leaveChannel();
        partyRtc.release();
    }

    /**
     * Returns this activity as a Context; the anonymous observers above call it because their own
     * this is the observer.
     */
    public Context registerTemplateParser() {
        return this;
    }
}
