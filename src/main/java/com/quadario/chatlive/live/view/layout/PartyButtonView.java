/*
 * Builds a party-room test panel by inflating a layout of debug buttons and wiring each one to
 * PartyLiveViewModel and its rtcManager. The buttons join or leave the RTC channel, toggle local
 * video and audio, cancel an application, open a rank view, and change local and remote mirroring
 * or the audio profile. LiveData observers tied to the hosting activity show the member list as
 * indented JSON, show the queue size on the toggle button, and append debug log lines. The context
 * must be a FragmentActivity, because both the view model lookup and the observer registrations
 * cast it.
 */
package com.quadario.chatlive.live.view.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.agoralive.config.AgoraConfig;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.GsonUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * desc: 测试按钮
 */
public class PartyButtonView extends FrameLayout {

    /**
     * Looked up once in initViews; every button handler and observer goes through it.
     */
    private PartyLiveViewModel partyViewModel;

    public PartyButtonView(@NonNull Context context) {
        super(context);
        // All three constructors call initViews, so the panel wires itself whether it is created
        // in code or inflated from XML.
        initViews();
    }

    public PartyButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PartyButtonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The view model is fetched before the layout is inflated; a context that is not a
        // FragmentActivity fails at this cast.
        partyViewModel = ViewModelHelper.getViewModel((FragmentActivity) getContext(), PartyLiveViewModel.class);

        inflate(getContext(), R.layout.party_buton_view, this);
        findViewById(R.id.test_dev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only buttons_1 decides the toggle: if it is GONE or INVISIBLE, all three rows
                // become VISIBLE, otherwise all three become GONE.
                boolean visible = findViewById(R.id.buttons_1).getVisibility() != View.VISIBLE;
                findViewById(R.id.buttons_1).setVisibility(visible ? View.VISIBLE : View.GONE);
                findViewById(R.id.buttons_2).setVisibility(visible ? View.VISIBLE : View.GONE);
                findViewById(R.id.buttons_3).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.enter_party).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // init runs on every tap; the join is skipped when there is no room info or its
                // channel id is empty, so channelid "" leads to init only.
                partyViewModel.rtcManager.init(AppUtils.getAgoraAppId());

                if (partyViewModel.getRoomInfo() != null && !TextUtils.isEmpty(partyViewModel.getRoomInfo().channelid)) {
                    // The logged-in user's numeric id is used as the RTC uid.
                    partyViewModel.rtcManager.joinChannel(partyViewModel.getRoomInfo().channelid, UserSessionManager.getInstance().getUserIdAsInt());
                }
            }
        });

        findViewById(R.id.leave_channel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                partyViewModel.rtcManager.leaveChannel();
            }
        });

        findViewById(R.id.switchVideo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView switchVideo = (TextView) v;
                // State is kept as a "true"/"false" string tag on the view, so the layout must
                // supply an initial tag or getTag().toString() throws; any tag other than "true"
                // counts as off.
                boolean isVideoOpen = Boolean.valueOf(v.getTag().toString());
                // When the tag is on, local video is disabled and the tag flips to "false"; the
                // next tap reverses both.
                if (isVideoOpen) {
                    partyViewModel.rtcManager.enableLocalVideo(false);
                    switchVideo.setText("视频-关");
                    v.setTag("false");
                } else {
                    partyViewModel.rtcManager.enableLocalVideo(true);
                    switchVideo.setText("视频-开");
                    v.setTag("true");
                }
            }
        });

        findViewById(R.id.switchAudio).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView switchAudio = (TextView) v;
                // Same tag scheme as the video button: "true" means audio is live, so a tap calls
                // muteLocalAudio(true) and stores "false".
                boolean isAudioOpen = Boolean.valueOf(v.getTag().toString());
                if (isAudioOpen) {
                    partyViewModel.rtcManager.muteLocalAudio(true);
                    switchAudio.setText("静音-关");
                    v.setTag("false");
                } else {
                    partyViewModel.rtcManager.muteLocalAudio(false);
                    switchAudio.setText("静音-开");
                    v.setTag("true");
                }
            }
        });

        findViewById(R.id.party_apply).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                partyViewModel.notifyExit();
            }
        });

        findViewById(R.id.test_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between VISIBLE and INVISIBLE rather than GONE, so the text view keeps
                // its space; scrolling lets long member JSON be read.
                findViewById(R.id.users).setVisibility(findViewById(R.id.users).getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                ((TextView) findViewById(R.id.users)).setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        });

        ((TextView) findViewById(R.id.applyLogs)).setText("--上麦日志--");
        // The log view starts with a header line, and debug messages are appended under it.
        findViewById(R.id.apply_logs).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.applyLogs).setVisibility(findViewById(R.id.applyLogs).getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                ((TextView) findViewById(R.id.applyLogs)).setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        });

        findViewById(R.id.cancel_apply).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels using whatever room id the view model holds at tap time.
                partyViewModel.cancelApply(partyViewModel.getRoomId());
            }
        });

        findViewById(R.id.apply_list).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new rank view is created and shown on every tap.
                PkViewFactory.createRankView(getContext()).show();
            }
        });

        findViewById(R.id.mirror_enabled).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Affects only the local preview; the two local mirror buttons differ only in the
                // second argument, 1 here and 2 below.
                partyViewModel.rtcManager.getEngine().setLocalRenderMode(1, 1);
            }
        });

        findViewById(R.id.mirror_disabled).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                partyViewModel.rtcManager.getEngine().setLocalRenderMode(1, 2);
            }
        });

        findViewById(R.id.remote_mirror_enabled).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared AgoraConfig.config object is changed in place, so this mirror mode
                // stays in that configuration for any later user of it.
                VideoEncoderConfiguration config = AgoraConfig.config;
                config.mirrorMode = 1;
                partyViewModel.rtcManager.getEngine().setVideoEncoderConfiguration(config);
            }
        });

        findViewById(R.id.remote_mirror_disabled).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoEncoderConfiguration config = AgoraConfig.config;
                config.mirrorMode = 2;
                partyViewModel.rtcManager.getEngine().setVideoEncoderConfiguration(config);
            }
        });

        findViewById(R.id.voice_profile).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Init runs first so that getEngine() has an engine to return.
                partyViewModel.rtcManager.init(AppUtils.getAgoraAppId());
                // Passes audio profile 0 together with the integer value of the GAME_STREAMING
                // scenario.
                partyViewModel.rtcManager.getEngine()
                        .setAudioProfile(
                                0,
                                Constants.AudioScenario.getValue(Constants.AudioScenario.GAME_STREAMING)
                        );
            }
        });

        // Every observer here is bound to the activity's lifecycle and stops receiving updates
        // once that activity is destroyed.
        partyViewModel.members.observe((LifecycleOwner) getContext(), new Observer<PartyRoomInfo.PartyMemberBean[]>() {
            @Override
            public void onChanged(PartyRoomInfo.PartyMemberBean[] members) {
                renderPartyMembers(members);
            }

            void renderPartyMembers(PartyRoomInfo.PartyMemberBean[] members) {
                // Members are serialized with GsonUtils, reparsed as a JSONArray and printed with
                // an indent of 4; a JSONException only prints its stack trace and leaves the
                // previous text.
                try {
                    ((TextView) findViewById(R.id.users)).setText(new JSONArray(GsonUtils.toJson(members)).toString(4));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        partyViewModel.userListLive.observe((LifecycleOwner) getContext(), new Observer() {
            @Override
            public void onChanged(Object o) {
                updateQueueCount((List<UserInfo>) o);
            }

            @SuppressLint("SetTextI18n")
            void updateQueueCount(List<UserInfo> userInfos) {
                // Null lists are ignored; a list of 3 users replaces the toggle button's label
                // with "TEST-3人排麦".
                if (userInfos != null) {
                    ((TextView) findViewById(R.id.test_dev)).setText("TEST-" + userInfos.size() + "人排麦");
                }
            }
        });

        partyViewModel.joinTimeLive.observe((LifecycleOwner) getContext(), new Observer() {
            @Override
            public void onChanged(Object o) {
                onLongChanged((Long) o);
            }

            void onLongChanged(Long o) {

            }

        });

        partyViewModel.debugLog.observe((LifecycleOwner) getContext(), new Observer() {
            @Override
            public void onChanged(Object o) {
                appendApplyLog((String) o);
            }

            @SuppressLint("SetTextI18n")
            void appendApplyLog(String applyLog) {
                ((TextView) findViewById(R.id.applyLogs)).setText(((TextView) findViewById(R.id.applyLogs)).getText() + "\n" + applyLog);
            }
        });
    }
}
