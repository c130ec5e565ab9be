/*
 * Drives one party room on the client. enterRoom connects three sources to this view model: the
 * RTC callbacks from PartyManager, the room's socket hub and the owner's lifecycle. After that,
 * everything runs off events. RTC events update the seat layout, and for the host they also report
 * member changes and control results to the server through ChannelInfoService. Socket messages
 * apply host commands to the local camera and microphone or update the apply queue. The role held
 * in roleData decides most branches, and results reach the UI only through the LiveData and event
 * fields.
 */
package com.quadario.chatlive.party.viewmodel;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.contact.ContactListApi;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.biz2.model.im.party.PartyApplyResponse;
import com.quadario.chatlive.biz2.model.im.party.PartyControl;
import com.quadario.chatlive.biz2.model.im.party.PartyControlled;
import com.quadario.chatlive.biz2.model.im.party.PartyScoreNotice;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.party.PartyApplyListModel;
import com.quadario.chatlive.biz2.model.party.PartyApplyModel;
import com.quadario.chatlive.biz2.model.party.PartyBooleanStateModel;
import com.quadario.chatlive.biz2.model.party.PartyCancelModel;
import com.quadario.chatlive.biz2.model.party.PartyInviteModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.channel.ChannelInfoService;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.log.DebugLogger;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.party.PartyManager;
import com.quadario.chatlive.party.PartyRtcEvents;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.libsocket.client.SocketClient;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registers itself as an observer of the owner passed to enterRoom, so onStart and onStop
 * follow that owner's lifecycle rather than the ViewModel scope.
 */
public class PartyLiveViewModel extends BaseViewModel implements LifecycleObserver {
    public static final String TAG = "PartyLiveViewModel";
    /**
     * Role codes stored in roleData. A null role matches none of them, so isHost, isMember and
     * isAudience all return false until enterRoom sets a role.
     */
    public static final int ROLE_AUDIENCE = 0;
    public static final int ROLE_MEMBER = 1;
    public static final int ROLE_HOST = 2;
    /**
     * Process-wide switch. When true, apply-queue changes are also written as readable messages to
     * debugLog.
     */
    public static boolean debugEnabled = false;
    /**
     * Page size sent, as a string, with every contact search.
     */
    public static int searchPageSize = 50;

    private PartyRoomInfo roomInfo;
    private LifecycleOwner lifecycleOwner;

    private ExitCallback exitCallback;

    /**
     * Field initializers run in textual order. rtcManager must stay above partyEvents, and
     * memberState and userList must stay above the members and userListLive fields that read from
     * them.
     */
    private ChannelInfoService partyApi = ChannelInfoService.getInstance();

    /**
     * Uids whose first remote video frame has arrived, capped at four and removed when that user
     * goes offline. They are fed into the host's transcoding layout.
     */
    private List<Integer> remoteUids = new ArrayList<>();

    /**
     * Keyed by uid: true while a host video request for that uid is in flight. Loud audio reported
     * again and again therefore sends at most one request per user at a time.
     */
    private SparseBooleanArray pendingVideoRequests = new SparseBooleanArray();
    /**
     * Busy flags that block duplicate requests. The key is the integer value of a command code
     * such as 8008, or of a user id; see beginRequest.
     */
    private SparseBooleanArray busyRequests = new SparseBooleanArray();

    public PartyManager rtcManager = PartyManager.getInstance();

    private PartyRtcEvents partyEvents = rtcManager.getCallbacks();

    private PartyApplyUsersManager userList = new PartyApplyUsersManager(this);

    private PartyMemberState memberState = new PartyMemberState(this);

    /**
     * Camera and microphone states captured at ON_STOP, or changed by host commands while in the
     * background, and replayed at ON_START.
     */
    private boolean recoverVideo = false;

    private boolean recoverAudio = false;

    /**
     * True between ON_STOP and ON_START. While set, host commands only update the recover flags
     * instead of touching the devices.
     */
    private boolean inBackground = false;

    /**
     * Join time per uid, filled by setJoinTime and read when the local user leaves the channel.
     */
    private Map<Integer, Long> uidJoinTimes = new HashMap<>();

    /**
     * 输出数据定义
     */

    @NonNull
    MutableLiveData<Integer> roleData = new MutableLiveData<>();

    /**
     * Speaking indicators with act 6: built locally from audio volumes for hosts and members,
     * taken from the socket for the audience.
     */
    @NonNull
    private MutableLiveData<PartyControlled> controlledData = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<PartyApplyResponse> applyResponseData = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<PartyControl> controlData = new MutableLiveData<>();

    /**
     * Results of host commands of type 1, carrying the act and the seat sort.
     */
    @NonNull
    private MutableLiveData<PartyControl> controlResultData = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<PartyApplyModel> applyData = new MutableLiveData<>();

    /**
     * Posted with null when the user whose uid equals the room id goes offline.
     */
    @NonNull
    private MutableLiveData<Void> channelClosedData = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<ErrorModel> errorData = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<Integer> remoteFrameData = new MutableLiveData<>();

    @NonNull
    private MutableLiveData<Long> joinTimeData = new MutableLiveData<>();

    /**
     * 输出接口
     */

    public MutableLiveData<String> debugLog = new MutableLiveData<>();

    /**
     * Fired for non-host users each time they join or leave the RTC channel.
     */
    public EventLiveData2<Void> refreshSignal = new EventLiveData2<>();

    /**
     * Raised when the party area first shows while the host guides are still unread.
     */
    public EventLiveData2<Void> hostGuideEvent = new EventLiveData2<>();

    /**
     * Raised when the host taps the more button of the bottom tools.
     */
    public EventLiveData2<Void> moreClickEvent = new EventLiveData2<>();

    /**
     * Seat array owned by memberState. updateTranscoding and buildUsersJson read its current
     * value.
     */
    public LiveData<PartyRoomInfo.PartyMemberBean[]> members = memberState.getMembers();

    public LiveData<Integer> roleLive = roleData;

    public LiveData<PartyControlled> controlledLive = controlledData;

    public LiveData<PartyApplyResponse> applyResponseLive = applyResponseData;

    public LiveData<List<UserInfo>> userListLive = userList.getApplyUsers();

    /**
     * Receives one event per contact search: the server model on success, or an empty model
     * carrying only the numeric error code on failure.
     */
    public EventLiveData<SelectContactsModel> contactsResult = new EventLiveData<>();

    /**
     * Set from the socket's score notices; null notices are skipped.
     */
    public MutableLiveData<PartyScoreNotice> scoreLive = new MutableLiveData<>();

    public LiveData<PartyControl> controlLive = controlData;

    public LiveData<PartyControl> controlResultLive = controlResultData;

    public LiveData<PartyApplyModel> applyLive = applyData;

    public LiveData<Void> channelClosedLive = channelClosedData;

    public EventLiveData2<Void> stopSignal = new EventLiveData2<>();

    public EventLiveData2<Void> startSignal = new EventLiveData2<>();

    public LiveData<ErrorModel> errorLive = errorData;

    /**
     * Carries the value of PartyRtcEvents.txBitrate, posted unchanged.
     */
    public LiveData<Integer> remoteFrameLive = remoteFrameData;

    /**
     * Posted once per channel leave with the local user's recorded join time, or 0 when none was
     * stored.
     */
    public LiveData<Long> joinTimeLive = joinTimeData;

    public PartyLiveViewModel(@NonNull LiveStreamConfig streamConfig) {
        super(streamConfig);
    }

    /**
     * Must run on the main thread, since it uses setValue. Each call registers a fresh set of
     * observers on the given owner. The role is stored first because observeSocket, the
     * loadApplyList check and every event handler branch on isHost.
     */
    @MainThread
    public void enterRoom(int role, PartyRoomInfo room, ExitCallback exitCallback, LifecycleOwner lifecycleOwner) {
        this.roleData.setValue(role);

        this.roomInfo = room;

        this.lifecycleOwner = lifecycleOwner;

        this.exitCallback = exitCallback;

        userList.observeApplyEvents(lifecycleOwner);

        memberState.bind(lifecycleOwner, room);

        observeEvents(lifecycleOwner);

        observeSocket(lifecycleOwner);

        if (!isHost()) {
            loadApplyList();
        }

        // Added last. The lifecycle replays events up to the owner's current state, so onStart may
        // run at once, while both recover flags are still false.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    private void observeEvents(LifecycleOwner lifecycleOwner) {
        partyEvents.channelJoined.observeEvent(lifecycleOwner, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                handleJoinSuccess(aVoid);
            }

            public void handleJoinSuccess(Void aVoid) {
                // A member whose own uid is missing from the seat list leaves again right away,
                // before any refresh or server callback is sent.
                if (isMemberActive() && !memberState.containsSelf()) {
                    leaveChannel();
                    return;
                }

                if (!isHost()) {
                    refreshSignal.call();
                }

                // Only a host with a non-empty user id sets the transcoding layout and then starts
                // publishing under its own id.
                if (isHost() && !TextUtils.isEmpty(getUserId())) {
                    updateTranscoding();

                    publishUrl(getUserId());
                }

                // Reports type 1 for the join; sendCallback does nothing unless the user is host.
                sendCallback(getLanguage(), 1);

                AppLogger.log(TAG, "onJoinChannelSuccess");
            }
        });

        partyEvents.channelLeft.observeEvent(lifecycleOwner, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                handleLeaveSuccess(unused);
            }

            public void handleLeaveSuccess(Void unused) {
                if (!isHost()) {
                    refreshSignal.call();
                }

                // Join times are keyed by the local int uid, so only a value stored for the
                // current user is reported; otherwise 0 is posted.
                int uid = UserSessionManager.getInstance().getUserIdAsInt();

                if (uidJoinTimes.containsKey(uid)) {
                    joinTimeData.setValue(uidJoinTimes.get(uid));
                } else {
                    joinTimeData.setValue(0L);
                }

                AppLogger.log(TAG, "onJoinLeaveSuccess");
            }
        });

        partyEvents.userOffline.observeEvent(lifecycleOwner, new Observer<PartyRtcEvents.UserEvent>() {
            @Override
            public void onChanged(PartyRtcEvents.UserEvent event) {
                handleUserOfflineEvent(event);
            }

            public void handleUserOfflineEvent(PartyRtcEvents.UserEvent event) {
                // The cast to Integer makes List.remove(Object) remove the uid value, not the
                // element at index uid.
                remoteUids.remove((Integer) event.uid);

                reportUserLeave(event.uid);

                // Both the leave report above and this layout rebuild are host-only, and both read
                // the member list and remoteUids as they stand now.
                updateTranscoding();

                // Runs last because it may leave the channel when the room owner itself went
                // offline.
                handleUserOffline(event.uid);

                AppLogger.log(TAG, "onUserOffline uid:%s", event.uid);
            }
        });

        partyEvents.audioStateChanged.observeEvent(lifecycleOwner, new Observer<PartyRtcEvents.StreamEvent>() {
            @Override
            public void onChanged(PartyRtcEvents.StreamEvent state) {
                handleAudioMute(state);
            }

            public void handleAudioMute(PartyRtcEvents.StreamEvent state) {
                // Maps the audio state to act 2 when enabled or 1 when disabled, the audio codes
                // handleControl receives. It is reported as a type 2 callback, which only the host
                // sends.
                int action = state.enabled ? 2 : 1;

                sendControlCallback(state.uid, action);

                AppLogger.log(TAG, "onUserMuteAudio uid:%s state: %s", state.uid, state.enabled);
            }
        });

        partyEvents.videoStateChanged.observeEvent(lifecycleOwner, new Observer<PartyRtcEvents.StreamEvent>() {
            @Override
            public void onChanged(PartyRtcEvents.StreamEvent state) {
                handleVideoMute(state);
            }

            public void handleVideoMute(PartyRtcEvents.StreamEvent state) {
                // Maps the video state to act 4 when enabled or 3 when disabled, matching the
                // video codes of handleControl, and reports it as a type 2 callback.
                int action = state.enabled ? 4 : 3;

                sendControlCallback(state.uid, action);

                AppLogger.log(TAG, "onUserMuteVideo uid:%s state: %s", state.uid, state.enabled);
            }
        });

        partyEvents.audioVolumes.observeEvent(lifecycleOwner, new Observer<IRtcEngineEventHandler.AudioVolumeInfo[]>() {
            @Override
            public void onChanged(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
                handleVolumes(speakers);
            }

            public void handleVolumes(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
                for (IRtcEngineEventHandler.AudioVolumeInfo info : speakers) {
                    // Only speakers above volume 20 count; quieter entries are ignored.
                    if (info.volume > 20) {
                        // Uid 0 in a volume report stands for the local user, so it is replaced
                        // with the session's int uid.
                        int userId = info.uid == 0 ? UserSessionManager.getInstance().getUserIdAsInt() : info.uid;

                        // The host asks the server for this speaker's video. requestRemoteVideo
                        // drops repeats while a request for that uid is pending.
                        if (isHost()) {
                            requestRemoteVideo(userId);
                        }

                        // Hosts and members raise a local speaking indicator with act 6. Audience
                        // users get the same act from the socket in handleControlled instead.
                        if (!isAudience()) {
                            PartyControlled controlled = new PartyControlled();
                            controlled.setChannelid(getLanguage());
                            controlled.setUid(userId);
                            // The room id must be numeric here, since parseInt throws otherwise.
                            controlled.setRid(Integer.parseInt(getRoomId()));
                            controlled.setAct(6);

                            controlledData.postValue(controlled);
                        }

                    }
                }
            }
        });

        partyEvents.remoteVideoStarting.observeEvent(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer uid) {
                handleFirstRemoteVideo(uid);
            }

            public void handleFirstRemoteVideo(Integer uid) {
                // With four or more seated members, a new video publisher that is not one of them
                // is sent act 5, the leave-channel code in handleControl, and is not added to the
                // layout.
                if (memberState.getMemberCount() >= 4 && !memberState.containsMember(uid)) {
                    sendControl(uid, 5);

                    return;
                }

                // Keeps at most four remote uids. A fifth is not stored, but transcoding is still
                // refreshed below.
                if (remoteUids.size() < 4) {
                    remoteUids.add(uid);
                }

                // Only seated members are reported online, and the report is host-only.
                if (memberState.containsMember(uid)) {
                    pushUserOnline(uid);
                }

                updateTranscoding();

                AppLogger.log(TAG, "onFirstRemoteVideoDecoded uid:%s", uid);
            }
        });

        partyEvents.txBitrate.observeEvent(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                handleTxBitrate(value);
            }

            public void handleTxBitrate(Integer value) {
                remoteFrameData.postValue(value);
            }
        });
    }

    private void handleUserOffline(int uid) {
        // When the offline uid equals the room id, the room is treated as closed. Observers are
        // told first, then the local user leaves.
        if (getRoomId().equals(String.valueOf(uid))) {
            channelClosedData.postValue(null);

            leaveChannel();
        }
    }

    private void observeSocket(LifecycleOwner lifecycleOwner) {
        // Looks the room hub up by getRoomId, so the room id must already be available when
        // enterRoom runs.
        SocketClient.ImEventHub hub = SocketClient.getInstance().getRoom(getRoomId()).party;

        hub.partyControl.observeEvent(lifecycleOwner, new Observer<PartyControl>() {
            @Override
            public void onChanged(PartyControl control) {
                handlePartyControl(control);
            }

            public void handlePartyControl(PartyControl control) {
                controlData.postValue(control);

                handleControl(control);

                AppLogger.log(TAG, "partyControl act:%s", control.act);
            }
        });

        hub.partyControlled.observeEvent(lifecycleOwner, new Observer<PartyControlled>() {
            @Override
            public void onChanged(PartyControlled controlled) {
                handleControlled(controlled);
            }

            public void handleControlled(PartyControlled controlled) {
                // Only audience users take the speaking indicator (act 6) from the socket; other
                // roles build it locally from audio volumes.
                if (controlled.getAct() == 6
                        && isAudience()) {
                    controlledData.postValue(controlled);
                }
            }
        });

        hub.partyScore.observeEvent(lifecycleOwner, new Observer<PartyScoreNotice>() {
            @Override
            public void onChanged(PartyScoreNotice scoreNotice) {
                handleScoreNotice(scoreNotice);
            }

            public void handleScoreNotice(PartyScoreNotice scoreNotice) {
                if (scoreNotice != null) {
                    scoreLive.setValue(scoreNotice);
                }

                AppLogger.log(TAG, "partyScoreChange");
            }
        });

        SocketClient.getInstance().getRoom(getRoomId()).roomLeave.observeEvent(lifecycleOwner, new Observer<RoomEnter>() {
            @Override
            public void onChanged(RoomEnter enter) {
                handleRoomEnter(enter);
            }

            public void handleRoomEnter(RoomEnter enter) {
                // A user leaving the room is removed from the apply queue.
                userList.deleteUser(enter.from.uid);

                if (debugEnabled && userList.containsUser(enter.from.uid)) {
                    debugLog.postValue("用户离开房间|掉线取消连麦 id:" + enter.from.uid + " nick:" + enter.from.nick);
                }

                AppLogger.log(TAG, "leave room user:" + enter.from.uid);
            }
        });

        // Host and non-host users subscribe to different socket events, so the role must be set
        // before this branch.
        if (isHost()) {
            observeHostEvents(lifecycleOwner);
        } else {
            observeApplyResponse(lifecycleOwner);
        }
    }

    private void observeHostEvents(LifecycleOwner lifecycleOwner) {

    }

    private void observeApplyResponse(LifecycleOwner lifecycleOwner) {
        SocketClient.getInstance().getRoom(getRoomId()).party.partyApplyResponse.observeEvent(lifecycleOwner, new Observer<PartyApplyResponse>() {
            @Override
            public void onChanged(PartyApplyResponse partyApplyResponse) {
                handleApplyResponse(partyApplyResponse);
            }

            public void handleApplyResponse(PartyApplyResponse partyApplyResponse) {
                // Only a response addressed to the current user is posted to applyResponseLive.
                // Every response removes its uid from the shared queue.
                if (partyApplyResponse != null &&
                        UserSessionManager.getInstance().getUserId().equals(partyApplyResponse.getUid())) {
                    applyResponseData.postValue(partyApplyResponse);
                }

                if (partyApplyResponse != null) {
                    userList.deleteUser(partyApplyResponse.getUid());

                    if (debugEnabled) {
                        String result = partyApplyResponse.isAgree() == 1 ? "同意" : "拒绝";
                        debugLog.postValue("被房主" + result + " id:" + partyApplyResponse.getUid());
                    }

                    AppLogger.log(TAG, "partyApplyResponse :%s", partyApplyResponse.isAgree());
                }

            }
        });
    }

    // act: 1/2 audio, 3/4 video, 5 leave channel
    private void handleControl(PartyControl control) {
        // Applies a host command to the local devices; a null command is ignored.
        if (control == null) {
            return;
        }

        // In the foreground, each act changes the device and updates the local seat entry only if
        // the RTC call returns true. Acts 1 and 2 pass true and false to rtcManager.muteLocalAudio
        // but store false and true as muted. This is the same inverse relation that
        // muteLocalAudio(boolean, boolean) uses.
        if (!inBackground) {
            switch (control.act) {
                case 1:
                    if (rtcManager.muteLocalAudio(true)) {
                        memberState.setAudioMuted(UserSessionManager.getInstance().getUserIdAsInt(), false);
                    }

                    break;
                case 2:
                    if (rtcManager.muteLocalAudio(false)) {
                        memberState.setAudioMuted(UserSessionManager.getInstance().getUserIdAsInt(), true);
                    }

                    break;
                case 5:
                    rtcManager.leaveChannel();
                    break;
                case 3:
                    if (rtcManager.enableLocalVideo(false)) {
                        memberState.setVideoEnabled(UserSessionManager.getInstance().getUserIdAsInt(), false);
                    }

                    break;
                case 4:
                    if (rtcManager.enableLocalVideo(true)) {
                        memberState.setVideoEnabled(UserSessionManager.getInstance().getUserIdAsInt(), true);
                    }

                    break;
            }
        } else {
            // In the background the devices are left alone, and acts 1 to 4 only set the flags
            // that onStart replays. For example, act 4 followed by onStart re-enables the camera
            // for a host or member. Act 5 leaves the channel in both states.
            switch (control.act) {
                case 1:
                    recoverAudio = false;
                    break;
                case 2:
                    recoverAudio = true;
                    break;
                case 3:
                    recoverVideo = false;
                    break;
                case 4:
                    recoverVideo = true;
                    break;
                case 5:
                    rtcManager.leaveChannel();
                    break;
            }
        }
    }

    public PartyRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Sends an invite for uid; neither success nor failure is passed to any observer.
     */
    public void inviteUser(String uid) {
        partyApi.invite(lifecycleOwner, new ResultListener<PartyInviteModel>() {
            @Override
            public void onSuccess(String reqId, PartyInviteModel data) {
            }

            @Override
            public void onError(String reqId, String errCode, String errMsg) {

            }

        }, uid);
    }

    /**
     * Host-only. Sends the uid that came online together with the full seat JSON from
     * buildUsersJson.
     */
    private void pushUserOnline(int uid) {
        if (!isHost()) {
            return;
        }

        String json = buildUsersJson();

        partyApi.partyUserOnline(lifecycleOwner, new ResultListener<PartyBooleanStateModel>() {

            @Override
            public void onSuccess(String reqId, PartyBooleanStateModel data) {
            }

            @Override
            public void onError(String reqId, String errCode, String errMsg) {
            }
        }, String.valueOf(uid), json);

        DebugLogger.log(TAG, "party json user: %s", json);
    }

    /**
     * Host-only counterpart of pushUserOnline for a user who went offline. The seat JSON reflects
     * the member list at the moment of the call.
     */
    public void reportUserLeave(int uid) {
        if (!isHost()) {
            return;
        }

        String json = buildUsersJson();

        partyApi.partyUserLeave(lifecycleOwner, new ResultListener<PartyBooleanStateModel>() {
            @Override
            public void onSuccess(String reqId, PartyBooleanStateModel data) {

            }

            @Override
            public void onError(String reqId, String errCode, String errMsg) {

            }
        }, String.valueOf(uid), json);

        AppLogger.log(TAG, "party leave users: %s", json);
    }

    private void requestRemoteVideo(int uid) {
        // Returns early while a request for this uid is still pending. SparseBooleanArray.get
        // returns false for unknown keys.
        if (pendingVideoRequests.get(uid)) {
            return;
        }

        pendingVideoRequests.put(uid, true);

        if (!isHost()) {
            return;
        }

        // Asks the server for act 6 with type 2 for this uid. Both outcomes clear the pending
        // flag, so the next loud frame can send again.
        partyApi.partyControl(lifecycleOwner, new ResultListener<PartyBooleanStateModel>() {

            @Override
            public void onSuccess(String reqId, PartyBooleanStateModel data) {
                pendingVideoRequests.put(uid, false);
            }

            @Override
            public void onError(String reqId, String errCode, String errMsg) {
                pendingVideoRequests.put(uid, false);
            }
        }, String.valueOf(uid), 6, 2);
    }

    /**
     * Host command to a user: type 1, whose success is echoed to controlResultLive.
     */
    public void sendControl(int uid, int action) {
        sendControlRequest(uid, action, 1);
    }

    /**
     * Host's report of a device change, its own or a remote one: type 2, with no UI result.
     */
    private void sendControlCallback(int uid, int action) {
        sendControlRequest(uid, action, 2);
    }

    /**
     * Common path for both control types; non-hosts send nothing.
     */
    private void sendControlRequest(int uid, int action, int type) {
        if (!isHost()) {
            return;
        }

        // The seat position is read before the request, so the posted result describes the seat as
        // it was when the command was sent.
        int sort = memberState.getSort(String.valueOf(uid));

        partyApi.partyControl(lifecycleOwner, new ResultListener<PartyBooleanStateModel>() {

            @Override
            public void onSuccess(String reqId, PartyBooleanStateModel data) {
                // Only type 1 commands post a PartyControl, with the act and seat sort, and only
                // on success; failures post nothing.
                if (type == 1) {
                    PartyControl control = new PartyControl();
                    control.act = action;
                    control.sort = sort;
                    controlResultData.postValue(control);
                }
            }

            @Override
            public void onError(String reqId, String errCode, String errMsg) {
            }
        }, String.valueOf(uid), action, type);

        AppLogger.log(TAG, "partyControl uid: %s, act: %s", uid, action);
    }

    /**
     * Host-only channel callback. handleJoinSuccess sends type 1 with getLanguage() as the channel
     * id.
     */
    private void sendCallback(String chanelId, int type) {
        if (!isHost()) {
            return;
        }

        partyApi.partyCallback(lifecycleOwner, new ResultListener<PartyBooleanStateModel>() {

            @Override
            public void onSuccess(String reqId, PartyBooleanStateModel data) {
            }

            @Override
            public void onError(String reqId, String errCode, String errMsg) {
            }
        }, chanelId, type);

        AppLogger.log(TAG, "partyCallback chanelId: %s", chanelId);
    }

    /**
     * Loads up to 200 apply entries from page 0 into the queue. enterRoom calls it for non-host
     * users.
     */
    public void loadApplyList() {
        // Key 8009 blocks a second load until the first finishes, whether it succeeds or fails.
        if (beginRequest("8009")) {
            return;
        }

        partyApi.getApplyList(lifecycleOwner, new ResultListener<PartyApplyListModel>() {
            @Override
            public void onSuccess(String reqId, PartyApplyListModel data) {
                // A null model, data or list leaves the queue unchanged, but the busy flag is
                // still cleared below.
                if (data != null && data.getData() != null && data.getData().getList() != null) {
                    userList.insertUsers(data.getData().getList());

                    if (debugEnabled) {
                        debugLog.postValue("初始化连麦队列：" + GsonUtils.toJson(data.getData().getList()));
                    }
                }

                endRequest("8009");
            }

            @Override
            public void onError(String reqId, String errCode, String errMsg) {
                endRequest("8009");
            }

        }, getRoomId(), 0, 200);
    }

    /**
     * Sends the current user's apply request for this room. Key 8008 stops a second request while
     * the first is pending, and on success the server model goes to applyLive.
     */
    public void requestApply() {
        if (beginRequest("8008")) {
            return;
        }

        partyApi.partyApply(lifecycleOwner, new ResultListener<PartyApplyModel>() {

            @Override
            public void onSuccess(String reqId, PartyApplyModel data) {
                endRequest("8008");
                applyData.postValue(data);
            }

            @Override
            public void onError(String reqId, String errCode, String errMsg) {
                endRequest("8008");
            }

        }, getRoomId());

        AppLogger.log(TAG, "partyApply");
    }

    public void notifyExit() {
        if (exitCallback != null) {
            exitCallback.onExit();
        }
    }

    /**
     * Host's answer to one applicant; the debug text shows agree 1 as accept. The busy key is the
     * uid itself, so uid must be numeric, and different applicants can be answered in parallel.
     */
    public void respondApply(final String uid, final int agree) {
        if (beginRequest(uid)) {
            return;
        }

        partyApi.partyApplyResponse(lifecycleOwner, new ResultListener<PartyBooleanStateModel>() {

            @Override
            public void onSuccess(String reqId, PartyBooleanStateModel data) {
                endRequest(uid);
                userList.deleteUser(uid);

                if (debugEnabled) {
                    String result = agree == 1 ? "同意" : "拒绝";
                    debugLog.postValue("房主" + result + " id:" + uid);
                }
            }

            @Override
            public void onError(String reqId, String errCode, String errMsg) {
                endRequest(uid);

                if ("107003".equals(errCode)) {
                    // 用户已经离开频道，及时的删除该用户
                    userList.deleteUser(uid);

                    if (debugEnabled) {
                        debugLog.postValue("房主同意或拒绝时用户已离开房间 id:" + uid);
                    }
                }

                // Every error, 107003 included, is then posted to errorLive.
                handleError(reqId, errCode, errMsg);
            }
        }, uid, agree);

        AppLogger.log(TAG, "partyApplyResponse");
    }

    /**
     * Withdraws an application. The uid argument goes to the server, while on success the local
     * queue drops the session's own user id.
     */
    public void cancelApply(String uid) {
        if (beginRequest("8002")) {
            return;
        }

        partyApi.partyCancel(lifecycleOwner, new ResultListener<PartyCancelModel>() {
            @Override
            public void onSuccess(String reqId, PartyCancelModel data) {
                endRequest("8002");

                userList.deleteUser(UserSessionManager.getInstance().getUserId());

                if (debugEnabled) {
                    debugLog.postValue("用户主动放弃连麦 id:" + UserSessionManager.getInstance().getUserId());
                }
            }

            @Override
            public void onError(String reqId, String errCode, String errMsg) {
                endRequest("8002");
            }
        }, uid);

        AppLogger.log(TAG, "partyCancel");
    }

    /**
     * If the apply queue still lists the current user, withdraws that application with the room id
     * as the argument. An empty or missing queue does nothing.
     */
    private void endChannelIfEmpty() {
        List<UserInfo> users = userListLive.getValue();

        if (users == null || users.isEmpty()) {
            return;
        }

        boolean contains = false;

        for (UserInfo user : users) {
            if (UserSessionManager.getInstance().getUserId().equals(user.uid)) {
                contains = true;

                break;
            }
        }

        if (contains) {
            cancelApply(getRoomId());
        }
    }

    /**
     * Fetches one contact page of searchPageSize entries; pageNo is passed through as given.
     */
    public void searchContacts(String pageNo) {
        ContactListApi.getInstance().search(lifecycleOwner, pageNo,
                String.valueOf(searchPageSize),
                new ResultListener<SelectContactsModel>() {

                    @Override
                    public void onSuccess(String reqId, SelectContactsModel model) {
                        contactsResult.postEvent(model);
                    }

                    @Override
                    public void onError(String reqId, String errCode, String errMsg) {
                        // A non-numeric error code makes parseInt throw, and then no event is
                        // posted at all.
                        try {
                            SelectContactsModel model = new SelectContactsModel();
                            model.errCode = Integer.parseInt(errCode);
                            contactsResult.postEvent(model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Needs roomInfo with a non-empty channelid. The engine is initialised with the app id before
     * joining with the session's int uid.
     */
    public void joinCurrentChannel() {
        if (roomInfo == null || TextUtils.isEmpty(roomInfo.channelid)) {
            return;
        }

        rtcManager.init(AppUtils.getAgoraAppId());

        rtcManager.joinChannel(roomInfo.channelid, UserSessionManager.getInstance().getUserIdAsInt());

        AppLogger.log(TAG, "joinCurrentChannel");
    }

    public void leaveChannel() {
        rtcManager.leaveChannel();

        AppLogger.log(TAG, "leaveChannel");
    }

    public boolean enableLocalVideo(boolean enabled) {
        return enableLocalVideo(enabled, true);
    }

    /**
     * The seat entry and the host report follow only when the engine call returns true. With
     * needSend false, the seat is updated without a report.
     */
    public boolean enableLocalVideo(boolean enabled, boolean needSend) {
        if (rtcManager.enableLocalVideo(enabled)) {
            memberState.setVideoEnabled(UserSessionManager.getInstance().getUserIdAsInt(), enabled);

            if (isHost() && needSend) {
            /*
             * 房主权限操作
             * */
                int action = enabled ? 4 : 3;
                sendControlCallback(UserSessionManager.getInstance().getUserIdAsInt(), action);
            }
        }

        AppLogger.log(TAG, "enableLocalVideo enabled:%s", enabled);

        return false;
    }

    public boolean muteLocalAudio(boolean muted) {
        return muteLocalAudio(muted, true);
    }

    /**
     * The engine takes the opposite flag: muted true calls rtcManager.muteLocalAudio(false).
     * Example: muted true stores muted in the seat and, for a host with needSend, reports act 2.
     */
    public boolean muteLocalAudio(boolean muted, boolean needSend) {
        if (rtcManager.muteLocalAudio(!muted)) {
            memberState.setAudioMuted(UserSessionManager.getInstance().getUserIdAsInt(), muted);

            if (isHost() && needSend) {
            /*
             * 房主权限操作
             * */
                int action = muted ? 2 : 1;
                sendControlCallback(UserSessionManager.getInstance().getUserIdAsInt(), action);
            }
        }

        AppLogger.log(TAG, "muteLocalAudioStream muted:%s", muted);

        return false;
    }


    /**
     * Serialises the seat array for the online and leave reports; members must hold a value.
     */
    private String buildUsersJson() {
        PartyRoomInfo.PartyMemberBean[] members = this.members.getValue();

        assert members != null;

        JSONArray arr = new JSONArray();

        for (PartyRoomInfo.PartyMemberBean member : members) {
            JSONObject json = new JSONObject();

            try {
                // Seats with numeric uid 0 are written as uid 0 plus sort, with no audio or video
                // keys. If a put throws, that seat is skipped, so the array can be shorter than
                // the seat count.
                if (member.getUidNum() != 0) {
                    json.put("uid", member.uid);
                    json.put("sort", member.sort);
                    json.put("audio", member.audio);
                    json.put("video", member.video);
                } else {
                    json.put("uid", 0);
                    json.put("sort", member.sort);
                }

                arr.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arr.toString();
    }

    /**
     * Called by handleJoinSuccess right after updateTranscoding. Hands the user id string to the
     * engine's addPublishStreamUrl with transcoding turned on.
     */
    private void publishUrl(String uid) {
        DebugLogger.log(TAG, "publishUrl url: %s", uid);

        rtcManager.getEngine().addPublishStreamUrl(uid, true);
    }

    /**
     * Host-only. Rebuilds the mixed layout from the current seats and remoteUids when the host
     * joins, a remote video starts or a user goes offline.
     */
    private void updateTranscoding() {
        if (!isHost()) {
            return;
        }

        int ret = rtcManager.getEngine().setLiveTranscoding(PartyTranscodingBuilder.
                buildTranscoding(members, remoteUids));

        AppLogger.log(TAG, "setLiveTranscoding  result: %s", String.valueOf(ret));
    }

    /**
     * Returns true when cmd is already busy, meaning the caller should drop the request; otherwise
     * marks it busy and returns false. Callers clear it with endRequest in both callbacks, or that
     * key stays blocked for the life of this object. cmd must parse as an int.
     */
    private boolean beginRequest(String cmd) {
        int key = Integer.parseInt(cmd);

        if (busyRequests.get(key)) {
            return true;
        }

        busyRequests.put(key, true);

        return false;
    }

    private void endRequest(String cmd) {
        busyRequests.put(Integer.parseInt(cmd), false);
    }

    /**
     * A null role falls through to "audience".
     */
    public String getRoleName() {
        return isHost() ? "host" :
                isMember() ? "member" :
                        "audience";
    }

    public boolean isHost() {
        Integer role = roleLive.getValue();

        return role != null && role == ROLE_HOST;
    }

    public boolean isMember() {
        Integer role = roleLive.getValue();

        return role != null && role == ROLE_MEMBER;
    }

    public boolean isAudience() {
        Integer role = roleLive.getValue();

        return role != null && role == ROLE_AUDIENCE;
    }

    /**
     * True when userList reports the current user as having applied.
     */
    public boolean hasUsers() {
        return userList.isSelfApplied();
    }

    public boolean isMemberActive() {
        return memberState.isActive();
    }

    /**
     * Posts only codes that parse as integers; others are printed and dropped.
     */
    private void handleError(String reqId, String errCode, String errMsg) {
        try {
            int code = Integer.parseInt(errCode);
            errorData.postValue(new ErrorModel(reqId, code, errMsg));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back only for the local uid, in the channel-left handler.
     */
    public void setJoinTime(int uid, long time) {
        uidJoinTimes.put(uid, time);
    }

    /**
     * Back in the foreground, hosts and members with an initialised engine get the camera restored
     * at once and the microphone 350 ms later. Both go through the setters that also send the host
     * report.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        inBackground = false;

        DebugLogger.log(TAG, "recoverVideo:" + recoverVideo + " recoverAudio:" + recoverAudio);

        if (isHost() || isMember()) {
            if (recoverVideo && rtcManager.isInitialized()) {
                enableLocalVideo(true, true);
            }

            if (recoverAudio && rtcManager.isInitialized()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        muteLocalAudio(true, true);
                    }
                }, 350);
            }
        }
    }


    /**
     * Going to the background, this saves the engine's audio and video state first. Then, for
     * hosts and members, it turns the camera off and changes audio 350 ms later. The no-argument
     * Handler binds to the calling thread's looper, which for lifecycle events is the main thread.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        inBackground = true;

        DebugLogger.log(TAG, "audio:" + rtcManager.audioOpen
                + " video:" + rtcManager.localVideoEnabled);

        // Must be captured before the devices are switched off below, or onStart would restore the
        // off state.
        recoverVideo = rtcManager.localVideoEnabled;

        recoverAudio = rtcManager.audioOpen;

        if (isHost() || isMember()) {
            enableLocalVideo(false, true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    muteLocalAudio(false, true);
                }
            }, 350);
        }
    }

    public interface ExitCallback {
        void onExit();
    }

    /**
     * Debug helper that prints the seats as JSON indented by 4, only when DebugLogger is enabled.
     * Conversion errors are printed and otherwise ignored.
     */
    static void logMembers(LiveData<PartyRoomInfo.PartyMemberBean[]> members, String from) {
        if (DebugLogger.isEnabled()) {
            try {
                JSONArray array = new JSONArray(GsonUtils.toJson(members.getValue()));
                DebugLogger.log(TAG, "location: %s, println current users :\n %s",
                        from, array.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as logMembers, but for the apply queue.
     */
    static void logApplyUsers(List<UserInfo> members, String from) {
        if (DebugLogger.isEnabled()) {
            try {
                JSONArray array = new JSONArray(GsonUtils.toJson(members));
                DebugLogger.log(TAG, "location: %s, println current apply users :\n %s",
                        from, array.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves the RTC channel and disposes the queue manager. Then it withdraws the current user's
     * application if it is still pending.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        rtcManager.leaveChannel();

        userList.dispose();

        endChannelIfEmpty();
    }

    /**
     * Error record for errorLive. Keeps the request id, and stores the numeric code and message in
     * the inherited BaseResponse fields.
     */
    public static class ErrorModel extends BaseResponse {
        public String reqId;

        public ErrorModel(String reqId, int code, String msg) {
            this.reqId = reqId;
            this.errCode = code;
            this.errMsg = msg;
        }
    }
}
