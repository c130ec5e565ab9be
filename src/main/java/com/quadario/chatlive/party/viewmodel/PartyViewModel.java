/*
 * Runs a multi-party video live room on the Agora RTC engine and the one-to-one call signalling
 * that arrives over the socket. Engine callbacks arrive on an engine thread and are posted to the
 * main looper. There they update the uid bookkeeping, fill the four seats, rebuild the 2x2
 * mixed-stream layout and fire LiveData events for the UI. Socket call events reach the Observer
 * fields after registerCallObservers. Their handlers and the public call methods share one
 * callState machine and the peerUid, and send requests through CallRepository. initAgoraEngine
 * must run before any other engine call.
 */
package com.quadario.chatlive.party.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.agoralive.factory.AgoraEngineFactory;
import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.videocall.CallRepository;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.videocall.AgreeModel;
import com.quadario.chatlive.biz2.model.videocall.CallModel;
import com.quadario.chatlive.biz2.model.videocall.CancelModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallFailModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallSuccessModel;
import com.quadario.chatlive.biz2.model.videocall.PayModel;
import com.quadario.chatlive.biz2.model.videocall.QuitModel;
import com.quadario.chatlive.biz2.model.videocall.RejectModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.util.flag.SwitchState;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.LiveDataCallback;
import com.quadario.chatlive.net2.Result;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libsocket.client.SocketClient;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartyViewModel extends BaseViewModel {
    private static final String TAG = "PartyViewModel";
    /**
     * 通话状态: 空闲
     */
    public static final int STATE_IDLE = 0;
    /**
     * 通话状态: 正在通话或者等待通话
     */
    public static final int STATE_CALLING = 1;
    /**
     * 通话状态: 已经进入通话
     */
    public static final int STATE_IN_CALL = 2;
    /**
     * Codes compared with CallModel.type in handleCall and with the type argument of
     * navigateToCall: 1 opens the video screens, 2 the voice screens.
     */
    public  static  final int CALL_TYPE_VIDEO = 1;
    public static  final int CALL_TYPE_VOICE = 2;



    public static int defaultLiveRole = Constants.CLIENT_ROLE_BROADCASTER;
    /**
     * Static, so shared by every instance; the constructor copies it into callStateLive.
     */
    public static int defaultCallState = STATE_IDLE;
    public List<UserInfo> participants = new ArrayList<>();
    /**
     * Fixed four slots whose index is the tile position in buildTranscoding: 0 top-left, 1
     * top-right, 2 bottom-left, 3 bottom-right.
     */
    public Seat[] seats = new Seat[4];
    /**
     * 位置变化事件
     */
    public EventLiveData2<Void> seatsChangedEvent = new EventLiveData2<>();

    public static class Seat {
        public boolean active = false;
        public SurfaceView view;
        public UserInfo user;

        public int uid;

        /**
         * All three fields must be set; a seat with a uid but no view counts as free, and addSeat
         * may overwrite it.
         */
        public boolean isOccupied() {
            return uid != 0 && user != null && view != null;
        }
    }

    /**
     * 进入房间成功
     */
    public EventLiveData2<Void> joinedEvent = new EventLiveData2<>();
    /**
     * 其他用户加入
     */
    public EventLiveData2<Void> userJoinedEvent = new EventLiveData2<>();
    /**
     * 其他用户离开
     */
    public EventLiveData2<Integer> userOfflineEvent = new EventLiveData2<>();
    /**
     * 有错误发生
     */
    public EventLiveData2<Integer> errorEvent = new EventLiveData2<>();
    /**
     * 收到了第一帧
     */
    public EventLiveData2<Void> firstFrameEvent = new EventLiveData2<>();
    /**
     * 远端静音/取消静音状态
     */
    public EventLiveData2<Boolean> remoteMuteEvent = new EventLiveData2<>();
    /**
     * Every engine callback is posted here, so fields and LiveData values are only touched on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set from onJoinChannelSuccess; remoteUid is the most recently admitted remote user.
     */
    private int localUid = 0;
    private int remoteUid = 0;
    /**
     * Used as a set of uids (key equals value) that holds the local uid plus admitted remote uids;
     * its size caps admissions in onUserJoined.
     */
    private HashMap<Integer, Integer> joinedUids = new HashMap<>();
    /**
     * Seeded in the constructor only; the handlers below change the int field callState, not this
     * LiveData.
     */
    public MutableLiveData<Integer> callStateLive = new MutableLiveData<Integer>();
    public EventLiveData2<Boolean> micMutedLive = new EventLiveData2<Boolean>(false);
    public MutableLiveData<Integer> bitrateLive = new MutableLiveData<>();
    public EventLiveData2<Integer> uidLive = new EventLiveData2<>();
    /**
     * The other party's id; set by requestCall and handleCall, cleared by resetCallState, and sent
     * by cancelCall, cancelOutgoingCall and acceptCall.
     */
    private String peerUid = "";

    public PartyViewModel(@NonNull LiveStreamConfig config) {
        super(config);
        callStateLive.setValue(defaultCallState);
        bitrateLive.setValue(0);
        // Filling every slot lets buildTranscoding read seats[i].uid without a null check.
        for (int i = 0; i < 4; i++) {
            seats[i] = new Seat();
        }
    }

    /**
     * Passed to the engine in initAgoraEngine and detached in resetCallState, after which engine
     * events stop reaching this object.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onError(final int err) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onError = " + err, new Object[0]);
                    errorEvent.call();
                }
            });
        }


        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Agora uids are unsigned 32-bit values held in an int; masking into a long
                    // logs them unsigned, e.g. -1 prints as 4294967295.
                    AppLogger.debug(TAG, "onJoinChannelSuccess channel = " + channel + " uid = " + (uid & 0xFFFFFFFFL), new Object[0]);
                    localUid = uid;
                    joinedUids.put(uid, uid);
                    joinedEvent.call();
                    // The mix layout and the publish URL are set up only after the join succeeds,
                    // because both need a joined engine.
                    updateTranscoding();
                    addPublishUrl(getUserId());
                }
            });
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onUserJoined ", new Object[0]);
                    // The map includes the local uid, so local plus three remote users fills it; a
                    // fourth remote user is ignored, with no remoteUid change and no event.
                    if (joinedUids.size() < 4) {
                        remoteUid = uid;
                        joinedUids.put(uid, uid);
                        userJoinedEvent.call();
                    }

                }
            });
        }

        @Override
        public void onFirstRemoteAudioDecoded(final int uid, int elapsed) {

        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onUserOffline ", new Object[0]);
                    // Only the most recently admitted remote user ends the call; other users
                    // leaving are not handled here.
                    if (uid == remoteUid) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The inner post runs one main-loop turn later; removing the uid
                                // first makes a repeated offline report for the same uid do
                                // nothing.
                                if (joinedUids.keySet().contains(uid)) {
                                    joinedUids.remove(uid);
                                    userOfflineEvent.send(reason);
                                    // Order: tell the server the room was left, then leave the
                                    // channel and detach the handler, then let the UI close.
                                    sendLeaveNotice();
                                    resetCallState();
                                    quitEvent.call();
                                }
                            }
                        });
                    }

                }
            });

        }

        @Override
        public void onFirstRemoteAudioFrame(final int uid, int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onFirstRemoteAudioFrame ", new Object[0]);
                    firstFrameEvent.call();
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onFirstRemoteVideoDecoded ", new Object[0]);
                    // The first decoded remote video reports STATE_CALLING to the server and
                    // creates a seat view for that uid.
                    sendCallStatus(STATE_CALLING);
                    setupRemoteView(uid);
                }
            });
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppLogger.debug(TAG, "onFirstRemoteVideoFrame ", new Object[0]);
                    firstFrameEvent.call();
                }
            });
        }

        @Override
        public void onUserMuteAudio(int uid, final boolean muted) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    remoteMuteEvent.send(muted);
                }
            });
        }

        @Override
        public void onRtcStats(final RtcStats stats) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // txKBitRate is kilobits per second; dividing by 8 gives kilobytes per second,
                    // e.g. 800 becomes 100.
                    bitrateLive.setValue(stats.txKBitRate / 8);
                }
            });
        }
    };

    /**
     * Destroys any engine already in AgoraEngineHolder before creating one, so a single engine
     * instance exists.
     */
    public void initAgoraEngine(String appID) {
        if (AgoraEngineHolder.engine != null) {
            RtcEngine.destroy();
            AgoraEngineHolder.engine = null;
        }
        try {
            AgoraEngineHolder.engine = AgoraEngineFactory.create(getApplication(), appID, rtcEventHandler);

        } catch (Exception e) {
            AppLogger.error(TAG, "initializeAgoraEngine fail", new Object[0]);
        }
        AgoraEngineHolder.engine.addHandler(rtcEventHandler);
        // The live-broadcasting profile is what lets startBroadcast set a client role; video is
        // configured last, once the profile is in place.
        AgoraEngineHolder.engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        configureVideo();
    }

    /**
     * Places a new Seat in the first slot that is null or not occupied; when all four are occupied
     * the seat is dropped, yet seatsChangedEvent still fires.
     */
    private void addSeat(boolean active, int uid, UserInfo user, SurfaceView view) {
        Seat seat = new Seat();
        seat.active = active;
        seat.uid = uid;
        seat.user = user;
        seat.view = view;
        for (int i = 0; i < 4; i++) {
            if (seats[i] == null || !seats[i].isOccupied()) {
                seats[i] = seat;
                break;
            }
        }
        seatsChangedEvent.call();
    }

    private void setupRemoteView(int uid) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplication());
        AgoraEngineHolder.engine.setupRemoteVideo(new VideoCanvas(surface, 1, uid));
        // Remote seats are inactive and carry an empty UserInfo.
        addSeat(false, uid, new UserInfo(), surface);
    }

    private void configureVideo() {
        AgoraEngineHolder.engine.enableVideo();
        // 840x480 at 15 fps and 800 kbps in fixed portrait; the frame rate and bitrate match the
        // 15 and 800 of the mixed output in buildTranscoding.
        AgoraEngineHolder.engine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_840x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                800,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ));
    }

    public void startBroadcast() {
        //刚进入房间时看到的主播自己
        AgoraEngineHolder.engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        // The role is set before the local view is bound; uid 0 in the VideoCanvas denotes the
        // local user. Called before remote views exist, the local user lands in seats[0], the
        // top-left tile.
        SurfaceView surface = RtcEngine.CreateRendererView(getApplication().getApplicationContext());
        AgoraEngineHolder.engine.setupLocalVideo(new VideoCanvas(surface, 1, 0));
        addSeat(true, UserSessionManager.getInstance().getUserIdAsInt(), new UserInfo(), surface);
    }

    public void addPublishUrl(String userId) {
        // The user id is passed as the stream URL; true asks the engine to publish the mixed
        // layout from setLiveTranscoding rather than the raw stream.
        AgoraEngineHolder.engine.addPublishStreamUrl(userId, true);

    }

    public void removePublishUrl() {
        AgoraEngineHolder.engine.removePublishStreamUrl(getUserId());
    }

    /**
     * 多人连麦时涉及到的多个用户视频合图
     */
    public void updateTranscoding() {
        // Called after the local join; it reads the current seats, so only seats filled by then
        // appear in the mix.
        LiveTranscoding transcoding = buildTranscoding(localUid, remoteUid, joinedUids);
        AgoraEngineHolder.engine.setLiveTranscoding(transcoding);
    }


    /**
     * The layout is taken from the seats array. The output is 720x668 and split into four 360x334
     * tiles. seats[0] is always added, even with uid 0; seats 1 to 3 only when their uid is
     * non-zero. Example: if only seats 0 and 2 are filled, two users are placed, at (0,0) and at
     * (0,334).
     */
    protected LiveTranscoding buildTranscoding(int localUid, int remoteUid, HashMap<Integer, Integer> joinedUids) {
        // The size is only an initial capacity; the list holds between one and four entries.
        ArrayList<LiveTranscoding.TranscodingUser> transcodingUsers = new ArrayList<>(joinedUids.size());
        LiveTranscoding.TranscodingUser transcodingUser = new LiveTranscoding.TranscodingUser();
        LiveTranscoding transcoding = new LiveTranscoding();

        transcodingUser.uid = seats[0].uid;
        transcodingUser.x = 0;
        transcodingUser.y = 0;
        transcodingUser.width = 360;
        transcodingUser.height = 334;
        transcodingUser.zOrder = 1;
        transcodingUser.audioChannel = 0;
        transcodingUsers.add(transcodingUser);
        //多人直播时第二个用户
        if (seats[1].uid != 0) {
            transcodingUser = new LiveTranscoding.TranscodingUser();
            transcodingUser.uid = seats[1].uid;
            transcodingUser.x = 360;
            transcodingUser.y = 0;
            transcodingUser.width = 360;
            transcodingUser.height = 334;
            transcodingUser.zOrder = 1;
            transcodingUser.audioChannel = 0;
            transcodingUsers.add(transcodingUser);
        }
        if (seats[2].uid != 0) {
            transcodingUser = new LiveTranscoding.TranscodingUser();
            transcodingUser.uid = seats[2].uid;
            transcodingUser.x = 0;
            transcodingUser.y = 334;
            transcodingUser.width = 360;
            transcodingUser.height = 334;
            transcodingUser.zOrder = 1;
            transcodingUser.audioChannel = 0;
            transcodingUsers.add(transcodingUser);
        }
        if (seats[3].uid != 0) {
            transcodingUser = new LiveTranscoding.TranscodingUser();
            transcodingUser.uid = seats[3].uid;
            transcodingUser.x = 360;
            transcodingUser.y = 334;
            transcodingUser.width = 360;
            transcodingUser.height = 334;
            transcodingUser.zOrder = 1;
            transcodingUser.audioChannel = 0;
            transcodingUsers.add(transcodingUser);
        }

        transcoding.setUsers(transcodingUsers);
        transcoding.width = 720;
        transcoding.height = 668;
        // Matches the 800 kbps, 15 fps local encoder settings from configureVideo.
        transcoding.videoBitrate = 800;
        transcoding.videoFramerate = 15;
        transcoding.lowLatency = true;

        return transcoding;
    }




    /**
     * Skipped once the call is entered; joining with the session user id makes the local uid equal
     * that id.
     */
    public void joinChannel(String channelName) {
        if (callState == STATE_IN_CALL) {
            return;
        }
        AgoraEngineHolder.engine.joinChannel(null, channelName, "", UserSessionManager.getInstance().getUserIdAsInt());

    }

    /**
     * Guarded for null so it works from resetCallState and onCleared even when no engine was
     * created.
     */
    public void leaveChannel() {
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.leaveChannel();
        }

    }

    public void muteLocalAudio(boolean mute) {
        AgoraEngineHolder.engine.muteLocalAudioStream(mute);
    }

    public void switchCamera() {
        AgoraEngineHolder.engine.switchCamera();
    }

    public void setSpeakerphoneEnabled(boolean enabled) {
        AgoraEngineHolder.engine.setEnableSpeakerphone(enabled);

    }


    /**
     * Returns to idle and forgets the peer, then leaves the channel and detaches the event
     * handler; engine events stop until initAgoraEngine registers the handler again.
     */
    public void resetCallState() {
        callState = STATE_IDLE;
        peerUid = "";
        leaveChannel();
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.removeHandler(rtcEventHandler);
        }
    }


    /*----------------------------通话 订阅  start---------------------------------------------*/
    /**
     * 收到同意通话的通知
     */
    public EventLiveData<AgreeModel> agreeEvent = new EventLiveData<>();
    /**
     * 进入通话成功
     */
    public EventLiveData<Void> enterSuccessEvent = new EventLiveData<>();
    /**
     * 进入通话失败
     */
    public EventLiveData<Void> enterFailEvent = new EventLiveData<>();
    /**
     * 对方拒绝通话
     */
    public EventLiveData<RejectModel> rejectEvent = new EventLiveData<>();
    /**
     * 收到对方取消通知
     */
    public EventLiveData<Void> cancelEvent = new EventLiveData<>();
    /**
     * 结束通话（挂断）
     */
    public EventLiveData<QuitModel> quitEvent = new EventLiveData<>();
    /**
     * 需要充值购买金币
     */
    public EventLiveData<PayModel> payEvent = new EventLiveData<>();
    /**
     * The shared call state: requestCall, acceptCall, handleAgree and handleCall move it to
     * STATE_CALLING, an enter-success event moves it to STATE_IN_CALL, and every quit, reject,
     * cancel or fail path moves it to STATE_IDLE.
     */
    public int callState = STATE_IDLE;
    private int roomType = 0;
    /**
     * 通话结束
     */
    Observer quitObserver = new Observer<QuitModel>() {
        @Override
        public void onChanged(QuitModel quitModel) {
            handleQuit(quitModel);
        }



        public void handleQuit(QuitModel quitModel) {
            callState = STATE_IDLE;
            // resetCallState also sets idle; it additionally leaves the channel before the UI is
            // told via quitEvent.
            resetCallState();
            quitEvent.send(quitModel);

        }
    };
    /**
     * 进入通话
     */
    Observer enterSuccessObserver = new Observer<EnterCallSuccessModel>() {
        @Override
        public void onChanged(EnterCallSuccessModel enterCallSuccessModel) {
            handleEnterSuccess(enterCallSuccessModel);
        }

        public void handleEnterSuccess(EnterCallSuccessModel enterCallSuccessModel) {
            // Once the state is STATE_IN_CALL, joinChannel returns early, so a late agree event
            // cannot rejoin.
            callState = STATE_IN_CALL;
            enterSuccessEvent.call();
        }
    };
    Observer enterFailObserver = new Observer<EnterCallFailModel>() {
        @Override
        public void onChanged(EnterCallFailModel enterCallFailModel) {
            handleEnterFail(enterCallFailModel);
        }

        public void handleEnterFail(EnterCallFailModel enterCallFailModel) {
            callState = STATE_IDLE;
            enterFailEvent.call();
        }
    };
    /**
     * 对方同意通话
     */
    Observer agreeObserver = new Observer<AgreeModel>() {
        @Override
        public void onChanged(AgreeModel agreeModel) {
            handleAgree(agreeModel);
        }

        public void handleAgree(AgreeModel agreeModel) {
            // The state is set before joinChannel; joinChannel only refuses when the state is
            // STATE_IN_CALL.
            callState = STATE_CALLING;
            joinChannel(agreeModel.channelid);
            agreeEvent.send(agreeModel);
        }
    };
    /**
     * 对方拒绝通话
     */
    Observer rejectObserver = new Observer<RejectModel>() {
        @Override
        public void onChanged(RejectModel rejectModel) {
            handleReject(rejectModel);
        }

        public void handleReject(RejectModel rejectModel) {
            callState = STATE_IDLE;
            rejectEvent.send(rejectModel);
        }
    };
    /**
     * 用户取消通话
     */
    Observer cancelObserver = new Observer<CancelModel>() {
        @Override
        public void onChanged(CancelModel cancelModel) {
            handleCancel(cancelModel);
        }

        public void handleCancel(CancelModel cancelModel) {
            callState = STATE_IDLE;
            cancelEvent.call();
        }
    };
    /**
     * 收到呼叫，展示呼叫弹窗
     */
    Observer callObserver = new Observer<CallModel>() {
        @Override
        public void onChanged(CallModel callModel) {
            handleCall(callModel);
        }

        public void handleCall(CallModel callModel) {
            // Incoming calls while calling or in a call are ignored with no reply.
            if (callState != STATE_IDLE) {

                return;
            }

            // When the switch is on, the call is declined automatically: peerUid is stored first
            // because cancelOutgoingCall sends its refusal to that peer, and it then returns to
            // idle.
            if (SwitchState.getInstance().isOn()) {

                callState = STATE_CALLING;
                peerUid = callModel.uid;
                cancelOutgoingCall();
                return;
            }
            // Any other type value leaves the state idle and opens no screen.
            if(callModel.type == CALL_TYPE_VOICE){
                callState = STATE_CALLING;
                peerUid = callModel.uid;
                AppRouter.openVoiceReceive(callModel.uid, callModel.nick, callModel.avatar, "",  false,callModel.freetime);
            }else if (callModel.type == CALL_TYPE_VIDEO){
                callState = STATE_CALLING;
                peerUid = callModel.uid;
                AppRouter.openVideoReceive(callModel.uid, callModel.nick, callModel.avatar, "",  false,callModel.freetime);

            }

        }
    };
    /**
     * 需要充值购买金币
     */
    Observer payObserver = new Observer<PayModel>() {
        @Override
        public void onChanged(PayModel payModel) {
            handlePay(payModel);
        }

        public void handlePay(PayModel payModel) {
            payEvent.send(payModel);
        }
    };

    /**
     * Each subscription uses the same observer field that unregisterCallObservers removes, so the
     * two calls should be paired.
     */
    public void registerCallObservers() {

        SocketClient.getInstance().dispatcher.videoCall.quitEvent.subscribe(quitObserver);
        SocketClient.getInstance().dispatcher.videoCall.enterSuccessEvent.subscribe(enterSuccessObserver);
        SocketClient.getInstance().dispatcher.videoCall.enterFailEvent.subscribe(enterFailObserver);
        SocketClient.getInstance().dispatcher.videoCall.agreeEvent.subscribe(agreeObserver);
        SocketClient.getInstance().dispatcher.videoCall.rejectEvent.subscribe(rejectObserver);
        SocketClient.getInstance().dispatcher.videoCall.cancelEvent.subscribe(cancelObserver);
        SocketClient.getInstance().dispatcher.videoCall.callEvent.subscribe(callObserver);
        SocketClient.getInstance().dispatcher.videoCall.payEvent.subscribe(payObserver);




    }

    /**
     * 发起通话
     */
    public LiveData<Result<BaseResponse>> requestCall(String peerUid) {
        // Stored so a later cancelCall targets the same peer; the state turns CALLING before the
        // server replies.
        this.peerUid = peerUid;
        callState = STATE_CALLING;
        MutableLiveData<Result<BaseResponse>> requestLive = new MutableLiveData<>();
        // The caller observes the returned LiveData, which LiveDataCallback fills with the server
        // result.
        CallRepository.getInstance().applyCall(null, peerUid, roomType, new LiveDataCallback(requestLive));
        return requestLive;
    }

    /**
     * 跳转到通话
     */
    public void navigateToCall(int type, String peerUid, String peerName, String peerImg, String webtoken,boolean isQuike) {
        // Only opens the sender screen while idle; it leaves callState as it is.
        if (callState != STATE_IDLE) {
            return;
        }
        if(type == CALL_TYPE_VIDEO){
            AppRouter.openVideoSend(peerUid, peerName, peerImg, webtoken,isQuike);
        }else if( type == CALL_TYPE_VOICE) {
            AppRouter.openVoiceSend(peerUid, peerName, peerImg, webtoken,isQuike);
        }
    }

    /**
     * 取消呼叫（呼叫方）
     */
    public void cancelCall() {
        callState = STATE_IDLE;
        // A null LiveData in the callback means the server result is discarded; the UI closes at
        // once via quitEvent.
        CallRepository.getInstance().cancelCall(null, peerUid, roomType, new LiveDataCallback(null));
        quitEvent.call();
    }
    /**
     * 取消呼叫（接受方）
     */
    public void cancelOutgoingCall() {
        callState = STATE_IDLE;
        // Replies with 0 to the incoming call, where acceptCall replies with 1 for the same peer.
        CallRepository.getInstance().respondCall(null,peerUid, roomType,0,new LiveDataCallback(null));
        quitEvent.call();
    }
    /**
     * 接听通话
     */
    public LiveData<Result<BaseResponse>> acceptCall() {
        // Stays CALLING until the server's enter-success or enter-fail event moves it on.
        callState = STATE_CALLING;
        MutableLiveData<Result<BaseResponse>> requestLive = new MutableLiveData<>();
        CallRepository.getInstance().respondCall(null,peerUid, roomType,1,new LiveDataCallback(requestLive));
        return requestLive;
    }

    /**
     * 接通时发送回调
     */
    private void sendCallStatus(int status){
        // Fire-and-forget report; the result is discarded.
        CallRepository.getInstance().reportCallback(null,status,new LiveDataCallback(null));
    }
    /**
     * 拒绝通话（接受方）
     */
    public void rejectIncomingCall() {
        callState = STATE_IDLE;
        // quitCall is sent 0 when refusing here and 1 when leaving the room in sendLeaveNotice.
        CallRepository.getInstance().quitCall(null,0,new LiveDataCallback(null));
        quitEvent.call();
    }
    /**
     * 离开房间
     */
    private void sendLeaveNotice() {
        callState = STATE_IDLE;
        CallRepository.getInstance().quitCall(null,1,new LiveDataCallback(null));
    }


    /*----------------------------通话 订阅  end---------------------------------------------*/

    public int getLocalUid() {
        return localUid;
    }

    public int getRemoteUid() {
        return remoteUid;
    }

    /**
     * Removes exactly the instances added by registerCallObservers.
     */
    public void unregisterCallObservers(){
        SocketClient.getInstance().dispatcher.videoCall.quitEvent.unsubscribe(quitObserver);
        SocketClient.getInstance().dispatcher.videoCall.enterSuccessEvent.unsubscribe(enterSuccessObserver);
        SocketClient.getInstance().dispatcher.videoCall.enterFailEvent.unsubscribe(enterFailObserver);
        SocketClient.getInstance().dispatcher.videoCall.agreeEvent.unsubscribe(agreeObserver);
        SocketClient.getInstance().dispatcher.videoCall.rejectEvent.unsubscribe(rejectObserver);
        SocketClient.getInstance().dispatcher.videoCall.cancelEvent.unsubscribe(cancelObserver);
        SocketClient.getInstance().dispatcher.videoCall.callEvent.unsubscribe(callObserver);
        SocketClient.getInstance().dispatcher.videoCall.payEvent.unsubscribe(payObserver);
    }

    @Override
    protected void onCleared() {
        super.onCleared();


        // Only leaves the channel; the socket observers are removed by unregisterCallObservers,
        // not here.
        leaveChannel();
    }
}
