/*
 * Manages the current user's membership of a live room's socket group, plus the room-level server
 * actions around it: follow, managers, muting, reports, sharing, messages and closure info.
 * Outcomes reach the UI through one-shot events or LiveData, and most server failures surface as
 * errorMessage. Joining starts with scheduleJoin, which runs joinGroup after 500 ms; failed joins
 * retry with growing delays, and each join may attach socketObserver to the socket state. quitRoom
 * undoes all of this, and it is the only place that cancels pending joins and retries queued on
 * the main-thread Handler.
 */
package com.quadario.chatlive.base.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.biz2.api.EndStreamService;
import com.quadario.chatlive.biz2.follow.CheckFollowManager;
import com.quadario.chatlive.biz2.im.AdminListRepository;
import com.quadario.chatlive.biz2.im.RoomShareRepository;
import com.quadario.chatlive.biz2.model.im.AdminListModel;
import com.quadario.chatlive.biz2.model.im.RoomRequetFollow;
import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.biz2.model.im.RquestShareModel;
import com.quadario.chatlive.biz2.model.live.ClosureLiveRoomModel;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.ForbidSpeakModel;
import com.quadario.chatlive.biz2.model.live.HostManagerModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.biz2.model.stream.RoomSystemMsgModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.report.ChatService;
import com.quadario.chatlive.biz2.usercard.ClosureApi;
import com.quadario.chatlive.biz2.usercard.FollowActionService;
import com.quadario.chatlive.biz2.usercard.ForbidSpeakApi;
import com.quadario.chatlive.biz2.usercard.ManagerApi;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.stream.R;
import com.quadario.libdd.StatisticsReporter;
import com.quadario.libsocket.client.SocketCallback;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libsocket.client.SocketMessageCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMViewModel extends BaseViewModel {

    /**
     * Cap on scheduled retries. retryCount returns to zero only in quitRoom, so the cap covers
     * every failed join between two quits, not a single join attempt.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * The first %s takes the room id as channel and the second takes the current user id.
     */
    private static final String ENTER_ROOM_TEMPLATE =
            "{\"type\":\"up\",\"action\":\"intoroom\",\"channel\":\"%s\",\"body\":{\"uid\":\"%s\"}}";

    /**
     * Same layout as ENTER_ROOM_TEMPLATE with action leaveroom; sendLeaveRoom fills it the same
     * way.
     */
    private static final String LEAVE_ROOM_TEMPLATE =
            "{\"type\":\"up\",\"action\":\"leaveroom\",\"channel\":\"%s\",\"body\":{\"uid\":\"%s\"}}";

    /**
     * Carries the server message from failed HTTP requests.
     */
    public EventLiveData2<String> errorMessage = new EventLiveData2<>();

    /**
     * Emitted only when enterRoom fails with error code 106002, alongside errorMessage.
     */
    public EventLiveData2<Void> joinRejected = new EventLiveData2<>();

    /**
     * Carries string resource ids for success toasts.
     */
    public EventLiveData2<Integer> toastRes = new EventLiveData2<>();

    public EventLiveData2<AdminListModel> adminList = new EventLiveData2<>();

    /**
     * Emitted by joinGroup's success callback and again by socketObserver whenever the socket
     * state reports success, so observers can receive it from both sources.
     */
    public EventLiveData2<Void> joinSuccess = new EventLiveData2<>();
    /**
     * Text is formatted as "(code)message", for example "(500)timeout", and comes from join
     * failures and failed socket states.
     */
    public EventLiveData2<String> socketError = new EventLiveData2<>();
    public EventLiveData2<String> statusText = new EventLiveData2<>();
    public EventLiveData2<List<RoomSystemMsgModel.DataBean.SysmsgBean>> sysMessages = new EventLiveData2<>();

    /**
     * Starts false. checkFollow sets the server value, and follow or unfollow actions set it on
     * success and reset it on failure.
     */
    public MutableLiveData<Boolean> followed = new MutableLiveData<>();
    public MutableLiveData<RoomUserInfo> userInfo = new MutableLiveData<>();
    public EventLiveData2<Void> refreshEvent = new EventLiveData2<>();

    public EventLiveData2<Boolean> boolResult = new EventLiveData2<>();
    public EventLiveData2<RoomRequetFollow> followRequest = new EventLiveData2<>();

    /**
     * Emitted only by retry(); nothing in this class reacts to it.
     */
    public EventLiveData2<Integer> retryEvent = new EventLiveData2<>();
    public EventLiveData2<Void> quitEvent = new EventLiveData2<>();
    public EventLiveData2<ClosureLiveRoomModel> closureResult = new EventLiveData2<>();
    public EventLiveData2<String> statusMessage = new EventLiveData2<>();
    public EventLiveData2<PartyRoomInfo.PartyMemberBean> partyMember = new EventLiveData2<>();
    public EventLiveData2<Boolean> forbidResult = new EventLiveData2<>();
    /**
     * The room this screen is live in, once its stream has started.
     */
    private EventLiveData2<String> roomState = new EventLiveData2<>();

    /**
     * Number of retries scheduled since the last quitRoom; it also scales the retry delay.
     */
    private int retryCount = 0;
    /**
     * Bumped by quitRoom, so callbacks of joins started before it no longer schedule retries.
     */
    private int joinGeneration = 0;
    /**
     * Main-looper Handler that holds both the delayed first join and every retry, so quitRoom can
     * cancel them all at once.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so quitRoom's removeObserver detaches exactly what joinGroup registered,
     * and repeated joinGroup calls register it only once.
     */
    private RoomStateObserver socketObserver = new RoomStateObserver();

    public IMViewModel(@NonNull LiveStreamConfig args) {
        super(args);
        // Initial values keep followed and userInfo non-null for observers before any request
        // returns.
        followed.setValue(false);
        userInfo.setValue(new RoomUserInfo());
    }

    public EventLiveData2<String> getRoomState() {
        return roomState;
    }

    /**
     * Success is ignored; only a failure reaches the UI, through errorMessage.
     */
    public void shareRoom(String appId, String text) {
        RoomShareRepository.getInstance().shareRoom(null, appId, text, "", "room",
                new ResultListener<RquestShareModel>() {
            @Override
            public void onSuccess(String tag, RquestShareModel response) {

            }

            @Override
            public void onError(String tag, String errCode, String msg) {
                errorMessage.setEvent(msg);
            }
        });
    }

    /**
     * Publishes the admin list once per successful request; failures go to errorMessage.
     */
    public void loadAdminList() {
        AdminListRepository.getInstance().getAdminList(null, new ResultListener<AdminListModel>() {
            @Override
            public void onSuccess(String tag, AdminListModel data) {
                adminList.setEvent(data);
            }

            @Override
            public void onError(String tag, String errCode, String msg) {
                errorMessage.setEvent(msg);
            }
        });
    }

    /**
     * Delays the first join by 500 ms. If quitRoom runs first, the Handler purge drops this task
     * and no join happens.
     */
    public void scheduleJoin() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                joinGroup();
            }
        }, 500);
    }

    private void joinGroup() {
        AppLogger.info("IMViewModel", "joinGroup %s", getRoomId());
        // Snapshot of the generation at call time. A quitRoom in between makes it stale, which
        // stops this attempt's failure from scheduling a retry.
        final int generation = joinGeneration;
        SocketClient.getInstance().joinGroup(UserSessionManager.getInstance().getUserId(), getRoomId(), new SocketCallback() {
            @Override
            public void onSuccess() {
                joinSuccess.postEvent();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // retry with a growing delay
                if (generation == joinGeneration && retryCount < MAX_RETRY_COUNT) {
                    // Each accepted failure bumps the shared counter; once it reaches 10, no more
                    // retries are scheduled until quitRoom resets it.
                    retryCount ++;
                    // The delay is retryCount × 2 s after the bump: 2000 ms for the first retry,
                    // 4000 ms for the second, and up to 20000 ms for the tenth.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            joinGroup();
                        }
                    }, retryCount * 2 * 1000);
                }

                // The error is published and reported on every failure, whether or not a retry was
                // scheduled.
                socketError.setEvent("(" + errCode + ")" + errMsg);
                Map<String, String> map = new HashMap<>();
                map.put("action", "__socket");
                // The room id follows the prefix directly: room 123 failing with code 500 and
                // message "x" gives "joinGroup123|500|x".
                map.put("status", "joinGroup" + getRoomId() + "|" + errCode + "|" + errMsg);
                StatisticsReporter.getInstance().reportApi(map);
            }
        });
        // The state observer is attached only when the socket client is already started at join
        // time; otherwise socket state changes are not relayed.
        if (SocketClient.getInstance().isStarted()) {
            SocketClient.getInstance().stateLiveData.observeForever(socketObserver);
        }
    }

    /**
     * Teardown order matters. First it detaches the state observer, resets the retry count and
     * bumps joinGeneration so callbacks from in-flight joins skip retrying. Then it purges the
     * Handler to drop the pending first join and any queued retries, and only after that leaves
     * the group.
     */
    public void quitRoom() {
        SocketClient.getInstance().stateLiveData.removeObserver(socketObserver);
        retryCount = 0;
        joinGeneration++;
        // Passing null removes every callback and message on this Handler, not only join tasks.
        mainHandler.removeCallbacksAndMessages(null);
        AppLogger.info("IMViewModel", "quitGroup %s", getRoomId());
        // Both the success and the error result of the quit are ignored.
        SocketClient.getInstance().quitGroup(getRoomId(), new SocketCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String errCode, String errMsg) {

            }
        });
        // The leave message goes out only if the socket is connected with a non-empty target;
        // otherwise it is skipped silently.
        sendLeaveRoom();
    }

    /**
     * Sends text to the current room under cls; only failures are surfaced.
     */
    public void sendRoomMessage(String cls, String text) {
        EndStreamService.getInstance().sendRoomMessage(null, cls, getRoomId(), text, new ResultListener<BaseResponse>() {
            @Override
            public void onSuccess(String tag, BaseResponse response) {

            }

            @Override
            public void onError(String tag, String errCode, String msg) {
                errorMessage.setEvent(msg);
            }
        });
    }

    /**
     * Sends roomId, roomType and extra together with the current room id; success is ignored.
     */
    public void joinRoomWithPassword(String roomId, String roomType, String extra) {
        EndStreamService.getInstance().enterRoom(null, roomId, roomType, getRoomId(), extra, new ResultListener<BaseResponse>() {
            @Override
            public void onSuccess(String tag, BaseResponse response) {

            }

            @Override
            public void onError(String tag, String errCode, String msg) {
                errorMessage.setEvent(msg);
                // On top of the message, error code 106002 also raises joinRejected; other codes
                // only show the message.
                if ("106002".equals(errCode)) {
                    joinRejected.setEvent();
                }
            }
        });
    }

    public void deleteMessage(String msgId) {
        EndStreamService.getInstance().deleteMessage(null, msgId, new ResultListener<BaseResponse>() {
            @Override
            public void onSuccess(String tag, BaseResponse response) {

            }

            @Override
            public void onError(String tag, String errCode, String msg) {
                errorMessage.setEvent(msg);
            }
        });
    }

    /**
     * Publishes system messages only when the response has a non-empty list. A null body, a null
     * or empty list, or a failure publishes nothing.
     */
    public void loadSysMessages(String cls, String msgId) {
        EndStreamService.getInstance().getSystemMessages(null, cls, msgId, new ResultListener<RoomSystemMsgModel>() {
            @Override
            public void onSuccess(String tag, RoomSystemMsgModel response) {
                if (response.data != null && response.data.sysmsg != null && response.data.sysmsg.size() > 0) {
                    sysMessages.setEvent(response.data.sysmsg);
                }
            }

            @Override
            public void onError(String tag, String errCode, String msg) {

            }
        });
    }

    public void checkFollow(String userId) {
        CheckFollowManager.getInstance().checkFollow(null,
                userId, "room", new ResultListener<CheckFollowResponse>() {
            @Override
            public void onSuccess(String tag, CheckFollowResponse response) {
                // The response maps user ids to follow state; a missing entry for userId leaves
                // followed unchanged and emits nothing.
                Boolean isFollow = response.data.get(userId);
                if (isFollow == null) {
                    return;
                }
                followed.setValue(isFollow);
                // When not following, a follow prompt is raised whose sender uid is the current
                // room id.
                if (!isFollow) {
                    RoomRequetFollow requetFollow = new RoomRequetFollow();
                    requetFollow.from.uid = getRoomId();
                    followRequest.setEvent(requetFollow);
                }
            }

            @Override
            public void onError(String tag, String errCode, String msg) {

            }
        });
    }

    /**
     * userId only gates the event: a null id emits nothing, and any other value emits the same
     * refresh.
     */
    public void refreshRoom(String userId) {
        if (userId != null) {
            refreshEvent.postEvent();
        }
    }

    /**
     * Follows the current room id. followed turns true only when the server answers with data
     * true, and any failure forces it back to false.
     */
    public void followAnchor() {
        FollowActionService.getInstance().follow(null,
                getRoomId(), "room", new ResultListener<FollowResponseModel>() {
                    @Override
                    public void onSuccess(String tag, FollowResponseModel response) {
                        if (response.data) {
                            followed.setValue(true);
                            toastRes.setEvent(R.string.follow_success_toast);
                        }
                    }

                    @Override
                    public void onError(String tag, String errCode, String msg) {
                        errorMessage.setEvent(msg);
                        followed.setValue(false);
                    }
                });
    }

    /**
     * Mirror of followAnchor for the given user: success with data true sets followed to false,
     * failure forces it to true, and a null userId sends nothing.
     */
    public void unfollowAnchor(String userId) {
        if (userId != null) {
            FollowActionService.getInstance().unfollow(null,
                    userId, new ResultListener<FollowResponseModel>() {
                        @Override
                        public void onSuccess(String tag, FollowResponseModel response) {
                            if (response.data) {
                                followed.setValue(false);
                                toastRes.setEvent(R.string.deletefollow_success_toast);
                            }
                        }

                        @Override
                        public void onError(String tag, String errCode, String msg) {
                            errorMessage.setEvent(msg);
                            followed.setValue(true);
                        }
                    });
        }
    }

    /**
     * A null userId sends nothing; the toast appears only when the response data is true.
     */
    public void addManager(String userId) {
        if (userId != null) {
            ManagerApi.getInstance().addManager(null, userId, new ResultListener<HostManagerModel>() {
                @Override
                public void onSuccess(String tag, HostManagerModel response) {
                    if (response.data) {
                        toastRes.setEvent(R.string.add_success);
                    }
                }

                @Override
                public void onError(String tag, String errCode, String msg) {
                    errorMessage.setEvent(msg);
                }
            });
        }
    }

    /**
     * Same flow as addManager, with a different success toast.
     */
    public void removeManager(String userId) {
        if (userId != null) {
            ManagerApi.getInstance().removeManager(null, userId, new ResultListener<HostManagerModel>() {
                @Override
                public void onSuccess(String tag, HostManagerModel response) {
                    if (response.data) {
                        toastRes.setEvent(R.string.manager_cancel_success);
                    }
                }

                @Override
                public void onError(String tag, String errCode, String msg) {
                    errorMessage.setEvent(msg);
                }
            });
        }
    }

    /**
     * Replaces userInfo with the server response for the current room; failures keep the previous
     * value.
     */
    public void loadUserInfo() {
        EndStreamService.getInstance().getRoomUserInfo(null, getRoomId(), new ResultListener<RoomUserInfo>() {
            @Override
            public void onSuccess(String tag, RoomUserInfo response) {
                userInfo.setValue(response);
            }

            @Override
            public void onError(String tag, String errCode, String msg) {
                errorMessage.setEvent(msg);
            }
        });
    }

    /**
     * Mutes userId in the current room; success shows a toast without inspecting the response
     * body.
     */
    public void forbidSpeak(String userId) {
        if (userId != null) {
            ForbidSpeakApi.getInstance().forbidSpeak(null, userId, getRoomId(), new ResultListener<ForbidSpeakModel>() {
                @Override
                public void onSuccess(String tag, ForbidSpeakModel response) {
                    toastRes.setEvent(R.string.operation_suc);
                }

                @Override
                public void onError(String tag, String errCode, String msg) {
                    errorMessage.setEvent(msg);
                }
            });
        }
    }

    /**
     * Reverses forbidSpeak and shows the same toast text as removeManager.
     */
    public void cancelForbidSpeak(String userId) {
        if (userId != null) {
            ForbidSpeakApi.getInstance().cancelForbidSpeak(null, userId, getRoomId(), new ResultListener<ForbidSpeakModel>() {
                @Override
                public void onSuccess(String tag, ForbidSpeakModel response) {
                    toastRes.setEvent(R.string.manager_cancel_success);
                }

                @Override
                public void onError(String tag, String errCode, String msg) {
                    errorMessage.setEvent(msg);
                }
            });
        }
    }

    /**
     * The report category is fixed to "live" and the fifth argument to "2"; only the type,
     * description and data vary.
     */
    public void reportRoom(String userId, String type, String description, String data) {
        ChatService.getInstance().report(userId, "live",
                type, description, "2", data, new ResultListener<ReportModel>() {
                    @Override
                    public void onSuccess(String tag, ReportModel response) {
                        toastRes.setEvent(R.string.report_sucess);
                    }

                    @Override
                    public void onError(String tag, String errCode, String msg) {
                        errorMessage.setEvent(msg);
                    }
                });
    }

    /**
     * Skips silently when the socket is not connected or has no target; the outcome is only
     * logged.
     */
    public void sendEnterRoom() {
        if (!SocketClient.getInstance().isConnected()) {
            return;
        }
        String to = SocketClient.getInstance().getTarget();
        if (TextUtils.isEmpty(to)) {
            return;
        }
        // For room 123 and user 9 this yields
        // {"type":"up","action":"intoroom","channel":"123","body":{"uid":"9"}}.
        String msg = String.format(ENTER_ROOM_TEMPLATE, getRoomId(), UserSessionManager.getInstance().getUserId());
        SocketClient.getInstance().send(to, msg, new SocketMessageCallback() {
            @Override
            public void onSuccess(String message) {
                AppLogger.info("sendEnterRoom", "success");
            }

            @Override
            public void onError(int err, String errMsg) {
                AppLogger.info("sendEnterRoom", "fail");
            }
        });
    }

    public void sendLeaveRoom() {
        if (!SocketClient.getInstance().isConnected()) {
            return;
        }
        String to = SocketClient.getInstance().getTarget();
        if (TextUtils.isEmpty(to)) {
            return;
        }
        String msg = String.format(LEAVE_ROOM_TEMPLATE, getRoomId(), UserSessionManager.getInstance().getUserId());
        SocketClient.getInstance().send(to, msg, new SocketMessageCallback() {
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onError(int err, String errMsg) {
            }
        });
    }

    /**
     * Compares string forms, so the room id must match exactly: room id "0123" against 123 is
     * false.
     */
    public boolean isCurrentRoom(int roomId) {
       return getRoomId().equals(String.valueOf(roomId));
    }

    /**
     * Raw Observer registered on the socket state LiveData; it casts every value it receives to
     * SocketState.
     */
    class RoomStateObserver implements Observer {
        @Override
        public void onChanged(Object o) {
            SocketClient.SocketState state = (SocketClient.SocketState) o;
            handleSocketState(state);
        }

        public void handleSocketState(SocketClient.SocketState state) {
            // Success re-emits joinSuccess; any other state becomes a socketError formatted like
            // join failures.
            if (state.success) {
                joinSuccess.setEvent();
            }
            else {
                socketError.setEvent("(" + state.code + ")" + state.message);
            }
        }
    }

    /**
     * Only emits retryEvent; it does not rejoin the group itself.
     */
    public void retry() {
        retryEvent.setEvent();
    }

    /**
     * Always emits closureResult: the server model on success, or on failure a new model carrying
     * errMsg and the parsed errCode.
     */
    public void loadClosureInfo(String roomId) {
        ClosureApi.getInstance().getClosureInfo(null, roomId,
                new ResultListener<ClosureLiveRoomModel>() {
                    @Override
                    public void onSuccess(String tag, ClosureLiveRoomModel response) {
                        closureResult.setEvent(response);
                    }

                    @Override
                    public void onError(String tag, String errCode, String msg) {
                        ClosureLiveRoomModel data = new ClosureLiveRoomModel();
                        data.errMsg = msg;
                        try {
                            // Non-numeric or null codes become -1.
                            data.errCode = Integer.valueOf(errCode);
                        } catch (Exception e) {
                            data.errCode = -1;
                        }
                        closureResult.setEvent(data);
                    }
                });
    }
}
