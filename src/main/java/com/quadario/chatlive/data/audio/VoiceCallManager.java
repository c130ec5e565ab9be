/*
 * Runs one-to-one voice and video calls by joining two event sources. Call-signalling messages
 * from the socket dispatcher drive callState and are passed on as ActionLiveData events. Media
 * callbacks from the RTC engine kept in AgoraEngineHolder are posted to the main thread and passed
 * on as EventLiveData. Outgoing actions (call, cancel, reject, accept, quit and state reports) go
 * to CallRepository, keyed by peerUid and callMode. The expected order is registerObservers, then
 * initEngine, then setViewCallback before any video view is built, then joinChannel once the peer
 * agrees, and reset at the end. callState, peerUid and joinedUids are shared by the socket
 * observers, the engine callbacks and the public methods.
 */
package com.quadario.chatlive.data.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.agoralive.factory.AgoraEngineFactory;
import com.quadario.chatlive.arch.ActionLiveData;
import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.videocall.CallRepository;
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
import com.quadario.chatlive.log.core.LogHelper;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.LiveDataCallback;
import com.quadario.chatlive.net2.Result;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libsocket.client.SocketClient;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;

public class VoiceCallManager {
    private final static String TAG = "VoiceCallManager";

    private static VoiceCallManager instance;
    /**
     * Creates the instance lazily on first use from the session's context, with a double check
     * that locks on UserSessionManager.class.
     */
    public static VoiceCallManager getInstance() {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new VoiceCallManager(UserSessionManager.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Supplies the context and the targets for renderer views. It must be set before
     * setupLocalView or a remote video frame arrives. reset sets it back to null, so each new call
     * screen must set it again.
     */
    private ViewCallback viewCallback;

    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }
    
    /**
     * Subscribes all eight signalling observers. unregisterObservers removes the same eight.
     */
    public void registerObservers() {
        SocketClient.getInstance().dispatcher.videoCall.quit.addObserver(quitObserver);
        SocketClient.getInstance().dispatcher.videoCall.enterSuccess.addObserver(enterSuccessObserver);
        SocketClient.getInstance().dispatcher.videoCall.enterFail.addObserver(enterFailObserver);
        SocketClient.getInstance().dispatcher.videoCall.agree.addObserver(agreeObserver);
        SocketClient.getInstance().dispatcher.videoCall.reject.addObserver(rejectObserver);
        SocketClient.getInstance().dispatcher.videoCall.cancel.addObserver(cancelObserver);
        SocketClient.getInstance().dispatcher.videoCall.call.addObserver(callObserver);
        SocketClient.getInstance().dispatcher.videoCall.pay.addObserver(payObserver);
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    /**
     * When set, incoming calls go to this listener instead of opening a screen through AppRouter.
     */
    private CallListener callListener;
    public interface ViewCallback {
        Context getContext();
        void setRemoteView(SurfaceView view);
        void setLocalView(SurfaceView view);
    }

    public interface CallListener {
        void onIncomingCall(CallModel callModel);
        void onVideoIncomingCall(CallModel callModel);
    }

    private final Context appContext;

    /**
     * Incoming calls and navigateToCall are acted on only in STATE_IDLE. STATE_CONNECTED is
     * reached only through an enter-success message, and it turns joinChannel into a no-op.
     */
    public final static int STATE_IDLE      = 0;
    public final static int STATE_CALLING   = 1;
    public final static int STATE_CONNECTED = 2;

    /**
     * These values are also sent unchanged to CallRepository as the call mode.
     */
    public final static int MODE_AUDIO    = 1;
    public final static int MODE_VIDEO    = 2;

    public int callState = STATE_IDLE;
    /**
     * Set by initEngine. It chooses which first-frame callback reports the call state and which
     * mode CallRepository requests carry.
     */
    private int callMode = STATE_IDLE;

    /**
     * Seeds stateLive with the current static initialMode and bitrateLive with 0, so observers get
     * a value as soon as they subscribe.
     */
    public VoiceCallManager(@NonNull Context appContext) {
        this.appContext = appContext;
        stateLive.setValue(initialMode);
        bitrateLive.setValue(0);
    }

    /**
     * Any existing engine is destroyed first, so only one engine lives in AgoraEngineHolder. In
     * video mode, video is enabled and configured here, before any channel join. Returns false
     * when no engine could be created.
     */
    public boolean initEngine(String appId, int callMode) {
        // RtcEngine.destroy releases the SDK's single engine. The holder field is cleared so that
        // the null check below reflects only the new create call.
        if (AgoraEngineHolder.engine != null) {
            RtcEngine.destroy();
            AgoraEngineHolder.engine = null;
        }

        try {
            AgoraEngineHolder.engine = AgoraEngineFactory.create(getAppContext(),appId, rtcEventHandler);
        }
        catch (Exception e) {
            // Creation errors are only logged here. The null check that follows turns them into
            // errorEvent and a false result.
            AppLogger.error(TAG, "initializeAgoraEngine fail");
        }
        if (AgoraEngineHolder.engine == null) {
            errorEvent.trigger();
            return false;
        }
        // rtcEventHandler is attached here and detached by reset through removeHandler.
        AgoraEngineHolder.engine.addHandler(rtcEventHandler);
        // The communication profile treats both parties as equal senders in the channel.
        AgoraEngineHolder.engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);

        this.callMode = callMode;
        if (callMode == MODE_VIDEO) {
            enableVideo();
        }
        return true;
    }

    /**
     * Runs on the main thread from onFirstRemoteVideoDecoded in video mode and needs a non-null
     * viewCallback. RENDER_MODE_HIDDEN fills the view and crops any overflow of the remote uid's
     * video.
     */
    private void setupRemoteView(int joinedUid) {
        SurfaceView remoteView = RtcEngine.CreateRendererView(viewCallback.getContext());

        viewCallback.setRemoteView(remoteView);

        AgoraEngineHolder.engine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, joinedUid));
    }

    private void enableVideo() {
        AgoraEngineHolder.engine.enableVideo();
        // Encodes at 840x480 and 15 fps with a bitrate of 800 Kbps, with the orientation locked to
        // portrait.
        AgoraEngineHolder.engine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_840x480, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                800,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    /**
     * setZOrderMediaOverlay draws the local preview above the remote view. Uid 0 in VideoCanvas
     * means the local user.
     */
    public void setupLocalView() {
        SurfaceView localView = RtcEngine.CreateRendererView(viewCallback.getContext());
        localView.setZOrderMediaOverlay(true);
        viewCallback.setLocalView(localView);
        AgoraEngineHolder.engine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    private Context getAppContext() {
        return appContext;
    }

    /**
     * Joins with a null token, empty optional info and the session user's integer id as uid.
     * Success arrives in onJoinChannelSuccess.
     */
    public void joinChannel(String channelId) {
        if (callState == STATE_CONNECTED) return;
        AgoraEngineHolder.engine.joinChannel(null, channelId, "", UserSessionManager.getInstance().getUserIdAsInt());
    }

    /**
     * Does nothing when no engine exists, so reset can call it at any time.
     */
    public void leaveChannel() {
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.leaveChannel();
        }
    }

    /**
     * Like switchCamera and setSpeakerphone below, this needs an engine created by initEngine.
     * Muting stops sending local audio but keeps the call up.
     */
    public void muteLocalAudio(boolean mute) {
        AgoraEngineHolder.engine.muteLocalAudioStream(mute);
    }

    public void switchCamera() {
        AgoraEngineHolder.engine.switchCamera();
    }

    public void setSpeakerphone(boolean enabled) {
        AgoraEngineHolder.engine.setEnableSpeakerphone(enabled);
    }

    public static int defaultMode = 1;
    public static int initialMode;

    /**
     * localUid is set when the local join succeeds, and remoteUid when the first remote user is
     * accepted. reset clears neither one.
     */
    private int localUid = 0;
    private int remoteUid = 0;

    /**
     * Used as a set of the uids in the channel, with the same value as key and as value.
     * onUserJoined caps it at two entries: the local user plus one remote peer.
     */
    private HashMap<Integer, Integer> joinedUids = new HashMap<>();

    public MutableLiveData<Integer> stateLive = new MutableLiveData<>();
    public EventLiveData<Void> joinedEvent = new EventLiveData<>();
    public EventLiveData<Void> userJoinedEvent = new EventLiveData<>();
    public EventLiveData<Integer> userOfflineEvent = new EventLiveData<>();
    public EventLiveData<Integer> errorEvent = new EventLiveData<>();
    public EventLiveData<Void> firstFrameEvent = new EventLiveData<>();
    public EventLiveData<Boolean> remoteMuteEvent = new EventLiveData<>();

    public EventLiveData<Boolean> micMuted = new EventLiveData<>(false);

    /**
     * Set from txKBitRate / 8, turning kilobits into kilobytes per second. For example, 800 Kbps
     * gives 100.
     */
    public MutableLiveData<Integer> bitrateLive = new MutableLiveData<>();

    public EventLiveData<Integer> hangupEvent = new EventLiveData<>();

    /**
     * The engine calls back on its own threads. Every callback below posts its work here, so
     * fields and LiveData are changed on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // uid 按无符号整数打印
                    LogHelper.log(TAG, "onJoinChannelSuccess channel = " + channel + " uid = " + (uid & 0xFFFFFFFFL));
                    // Adding the local uid makes it count toward the two-entry cap in
                    // onUserJoined.
                    localUid = uid;
                    joinedUids.put(uid, uid);
                    joinedEvent.trigger();
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
        }

        @Override
        public void onUserJoined(final int uid, final int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogHelper.log(TAG, "onUserJoined ");
                    // With the local user already recorded, size 1 lets the first remote user in.
                    // At size 2 any later joiner is ignored, and remoteUid keeps its value.
                    if (joinedUids.size() < 2) {
                        remoteUid = uid;
                        joinedUids.put(uid, uid);
                        userJoinedEvent.trigger();
                    }
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogHelper.log(TAG, "onUserOffline ");
                    // Only the tracked peer leaving ends the call. The inner post defers teardown
                    // to a later loop pass. The contains check lets it run once per uid, even when
                    // offline is reported twice.
                    if (uid == remoteUid) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (joinedUids.keySet().contains(uid)) {
                                    joinedUids.remove(uid);
                                    userOfflineEvent.trigger(reason);

                                    // Sends quit reason 1 to the server, then tears down the
                                    // channel and handler, then tells the UI through a quitEvent
                                    // that carries no model.
                                    handleRemoteOffline();
                                    reset();
                                    quitEvent.dispatch();
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onFirstRemoteAudioDecoded(int uid, int elapsed) {

        }

        @Override
        public void onFirstRemoteAudioFrame(final int uid, final int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogHelper.log(TAG, "onFirstRemoteAudioFrame ");
                    // This fires in both modes. A video call can therefore see firstFrameEvent
                    // twice, once for audio and once for video.
                    firstFrameEvent.trigger();

                    // In audio mode the first remote audio frame is what reports call state 1 to
                    // the server.
                    if (callMode == MODE_AUDIO) sendCallState(1);
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogHelper.log(TAG, "onFirstRemoteVideoDecoded ");
                    // In video mode the first decoded remote frame reports state 1 and builds the
                    // remote view for that frame's uid.
                    if (callMode == MODE_VIDEO) {
                        sendCallState(1);
                        setupRemoteView(uid);
                    }
                }
            });
        }

        @Override
        public void onFirstRemoteVideoFrame(final int uid, int width, int height, int elapsed) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogHelper.log(TAG, "onFirstRemoteVideoFrame ");
                    firstFrameEvent.trigger();
                }
            });
        }

        @Override
        public void onError(final int err) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogHelper.log(TAG, "onError = " + err);
                    // Observers get no value. The error code is only logged.
                    errorEvent.trigger();
                }
            });
        }

        @Override
        public void onUserMuteAudio(int uid, final boolean muted) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The uid is not checked, because only one remote peer is tracked.
                    remoteMuteEvent.trigger(muted);
                }
            });
        }

        @Override
        public void onRtcStats(final RtcStats stats) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bitrateLive.setValue(stats.txKBitRate / 8);
                }
            });
        }
    };

    /**
     * These carry signalling messages from the socket. Each one is dispatched after callState has
     * been updated.
     */
    public ActionLiveData<AgreeModel> agreeEvent = new ActionLiveData<>();
    public ActionLiveData<EnterCallSuccessModel> enterSuccessEvent = new ActionLiveData<>();
    public ActionLiveData<Void> enterFailEvent = new ActionLiveData<>();
    public ActionLiveData<RejectModel> rejectEvent = new ActionLiveData<>();
    public ActionLiveData<Void> cancelEvent = new ActionLiveData<>();
    public ActionLiveData<QuitModel> quitEvent = new ActionLiveData<>();
    public ActionLiveData<PayModel> payEvent = new ActionLiveData<>();

    /**
     * The other party's id. callUser or an incoming call sets it, cancelCall, rejectCall and
     * acceptCall send it, and reset clears it to "".
     */
    private String peerUid = "";


    /**
     * The server ended the call, so local media is torn down before the UI gets the QuitModel.
     */
    Observer quitObserver = new Observer() {
        @Override
        public void onChanged(Object s) {
            handleQuit((QuitModel)s);
        }

        public void handleQuit(QuitModel model) {
            callState = STATE_IDLE;
            VoiceCallManager.this.reset();
            quitEvent.dispatch(model);
        }
    };
    Observer enterSuccessObserver = new Observer() {
        @Override
        public void onChanged(Object s) {
            handleEnterSuccess((EnterCallSuccessModel) s);
        }

        public void handleEnterSuccess(EnterCallSuccessModel model) {
            callState = STATE_CONNECTED;
            enterSuccessEvent.dispatch(model);
        }
    };

    Observer enterFailObserver = new Observer() {
        @Override
        public void onChanged(Object s) {
            handleEnterFail((EnterCallFailModel) s);
        }

        public void handleEnterFail(EnterCallFailModel model) {
            callState = STATE_IDLE;
            enterFailEvent.dispatch();
        }
    };


    /**
     * The peer accepted. The channel named in the message is joined first, and then the UI is
     * notified.
     */
    Observer agreeObserver = new Observer() {
        @Override
        public void onChanged(Object s) {
            handleAgree((AgreeModel) s);
        }

        public void handleAgree(AgreeModel model) {
            callState = STATE_CALLING;
            joinChannel(model.channelid);
            agreeEvent.dispatch(model);
        }
    };
    Observer rejectObserver = new Observer() {
        @Override
        public void onChanged(Object s) {
            handleReject((RejectModel) s);
        }

        public void handleReject(RejectModel model) {
            callState = STATE_IDLE;
            rejectEvent.dispatch(model);
        }
    };
    Observer cancelObserver = new Observer() {
        @Override
        public void onChanged(Object s) {
            handleCancel((CancelModel) s);
        }

        public void handleCancel(CancelModel model) {
            callState = STATE_IDLE;
            cancelEvent.dispatch();
        }
    };
    Observer callObserver = new Observer() {
        @Override
        public void onChanged(Object s) {
            handleCall((CallModel) s);
        }

        public void handleCall(CallModel model) {
            // 开关打开时直接拒绝来电
            if (SwitchState.getInstance().isOn()) {
                // When idle, state and peerUid are recorded so that rejectCall answers this
                // caller. rejectCall then returns to idle and dispatches quitEvent. When busy, the
                // call is dropped without any response.
                if (callState == STATE_IDLE) {
                    callState = STATE_CALLING;
                    peerUid = model.uid;
                    rejectCall();
                }
                return ;
            }

            // Type 1 is handled as voice and type 2 as video. Other types, and any call that
            // arrives while not idle, are ignored.
            if (model.type == 1) {
                if (callState == STATE_IDLE) {
                    callState = STATE_CALLING;
                    peerUid = model.uid;
                    if (callListener != null) {
                        callListener.onIncomingCall(model);
                    }
                    else {
                        AppRouter.openVoiceCall(model.uid, model.nick, model.avatar, "", false,model.freetime);
                    }
                }
            } else if (model.type == 2) {
                if (callState == STATE_IDLE) {
                    callState = STATE_CALLING;
                    peerUid = model.uid;
                    if (callListener != null) {
                        callListener.onVideoIncomingCall(model);
                    }
                    else {
                        AppRouter.openVideoCall(model.uid, model.nick, model.avatar, "", false,model.freetime);
                    }
                }
            }
        }
    };
    Observer payObserver = new Observer() {
        @Override
        public void onChanged(Object s) {
            handlePay((PayModel) s);
        }

        public void handlePay(PayModel model) {
            // Passed through unchanged, with no change to call state.
            payEvent.dispatch(model);
        }
    };


    public void navigateToCall(int callMode, String peerUid, String peerName, String peerAvatar, String biddingId, boolean visitor) {
        // Opens a call screen only when idle and leaves callState unchanged. Mode values other
        // than audio or video do nothing.
        if (callState != STATE_IDLE) return;

        if (callMode == MODE_VIDEO) {
            AppRouter.openVideoCall(peerUid, peerName, peerAvatar, biddingId, visitor);
        }
        else if (callMode == MODE_AUDIO) {
            AppRouter.openVoiceCall(peerUid, peerName, peerAvatar, biddingId, visitor);
        }
    }


    /**
     * Records the peer and sets STATE_CALLING before the request goes out. The returned LiveData
     * is filled by LiveDataCallback with the server result. callMode comes from initEngine, so
     * initEngine must run first.
     */
    public LiveData<Result<BaseResponse>> callUser(String uid) {
        peerUid = uid;
        callState = STATE_CALLING;
        MutableLiveData<Result<BaseResponse>> liveData = new MutableLiveData<>();
        CallRepository.getInstance().applyCall(null, peerUid, callMode, new LiveDataCallback(liveData));

        return liveData;
    }

    /**
     * Returns nothing to the caller. Listeners learn of the end through a quitEvent without a
     * model.
     */
    public void cancelCall() {
        callState = STATE_IDLE;
        CallRepository.getInstance().cancelCall(null, peerUid, callMode, new LiveDataCallback(null));
        quitEvent.dispatch();
    }

    public void rejectCall() {
        callState = STATE_IDLE;
        // The response value 0 means reject, and acceptCall sends 1 for the same request.
        CallRepository.getInstance().respondCall(null, peerUid, callMode, 0, new LiveDataCallback(null));
        quitEvent.dispatch();
    }

    public LiveData<Result<BaseResponse>> acceptCall() {
        // Stays at STATE_CALLING. Only an enter-success message moves the call to STATE_CONNECTED.
        callState = STATE_CALLING;
        MutableLiveData<Result<BaseResponse>> liveData = new MutableLiveData<>();
        CallRepository.getInstance().respondCall(null, peerUid, callMode, 1, new LiveDataCallback(liveData));

        return liveData;
    }

    /**
     * Only the first-frame callbacks call this, each time with state 1.
     */
    private void sendCallState(int state) {
        CallRepository.getInstance().reportCallback(null, state, new LiveDataCallback(null));
    }

    public void endCall() {
        callState = STATE_IDLE;

        // A local hang-up sends quit reason 0. handleRemoteOffline sends 1 when the peer drops.
        CallRepository.getInstance().quitCall(null, 0, new LiveDataCallback(null));
        quitEvent.dispatch();
    }

    private void handleRemoteOffline() {
        callState = STATE_IDLE;

        CallRepository.getInstance().quitCall(null, 1, new LiveDataCallback(null));
    }

    /**
     * Clears call data, detaches the view callback, leaves the channel and removes
     * rtcEventHandler, so this engine's callbacks stop reaching the manager. The engine itself
     * stays in the holder until the next initEngine destroys it.
     */
    public void reset() {
        callState = STATE_IDLE;
        peerUid = "";
        viewCallback = null;
        joinedUids.clear();

        leaveChannel();
        if (AgoraEngineHolder.engine != null) {
            AgoraEngineHolder.engine.removeHandler(rtcEventHandler);
        }
    }


    public int getLocalUid() {
        return localUid;
    }

    public int getRemoteUid() {
        return remoteUid;
    }

    /**
     * Removes the same eight observers that registerObservers added.
     */
    public void unregisterObservers() {
        SocketClient.getInstance().dispatcher.videoCall.quit.removeObserver(quitObserver);
        SocketClient.getInstance().dispatcher.videoCall.enterSuccess.removeObserver(enterSuccessObserver);
        SocketClient.getInstance().dispatcher.videoCall.enterFail.removeObserver(enterFailObserver);
        SocketClient.getInstance().dispatcher.videoCall.agree.removeObserver(agreeObserver);
        SocketClient.getInstance().dispatcher.videoCall.reject.removeObserver(rejectObserver);
        SocketClient.getInstance().dispatcher.videoCall.cancel.removeObserver(cancelObserver);
        SocketClient.getInstance().dispatcher.videoCall.call.removeObserver(callObserver);
        SocketClient.getInstance().dispatcher.videoCall.pay.removeObserver(payObserver);
    }
}
