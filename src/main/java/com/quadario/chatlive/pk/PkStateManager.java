/*
 * Tracks the PK state of one live room from socket messages. register() subscribes one observer to
 * each PK channel of the room named by the config's streamId. Most observers report the raw
 * message and the current pkState to StatisticsReporter, may change pkState, then forward the
 * model to a matching public EventLiveData. enterRoom() can seed the state from a server lookup.
 * unregister() drops the subscriptions and any queued main-thread post.
 */
package com.quadario.chatlive.pk;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.biz2.api.EndStreamService;
import com.quadario.chatlive.biz2.model.im.pk.PKApply;
import com.quadario.chatlive.biz2.model.im.pk.PKApplyCancel;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinError;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinsw;
import com.quadario.chatlive.biz2.model.im.pk.PKResponse;
import com.quadario.chatlive.biz2.model.im.pk.PKStart;
import com.quadario.chatlive.biz2.model.im.pk.PkCutModel;
import com.quadario.chatlive.biz2.model.im.pk.PkEnterRoomInfo;
import com.quadario.chatlive.biz2.model.im.pk.PkFinishModel;
import com.quadario.chatlive.biz2.model.im.pk.PkScoreNotice;
import com.quadario.chatlive.biz2.model.im.pk.PkStageModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libdd.StatisticsReporter;
import com.quadario.libsocket.client.SocketClient;

public class PkStateManager {

    /**
     * Only streamId is read here; it picks the socket room for both subscribing and unsubscribing.
     */
    private LiveStreamConfig roomParams;
    /**
     * Main-looper handler used to post cut display events; unregister() clears its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 主播发起
    public EventLiveData<PKApply> applyLiveData = new EventLiveData<>();
    /**
     * Receives PKApplyCancel messages unchanged after they are reported.
     */
    public EventLiveData<PKApplyCancel> applyCancelLiveData = new EventLiveData<>();

    // 主持答复
    public EventLiveData<PKResponse> responseLiveData = new EventLiveData<>();

    /**
     * Fires after a joinsw message has moved pkState to 100.
     */
    public EventLiveData<PKJoinsw> joinSwLiveData = new EventLiveData<>();

    /**
     * Fires after a join error has returned pkState to 99.
     */
    public EventLiveData<PKJoinError> joinErrorLiveData = new EventLiveData<>();

    // PK开始
    public EventLiveData<PKStart> startLiveData = new EventLiveData<>();

    // 切断
    public EventLiveData<PkCutModel> cutLiveData = new EventLiveData<>();

    /**
     * ZjUnifoBean messages are forwarded with no reporting and no state change.
     */
    public EventLiveData<ZjUnifoBean> unifoLiveData = new EventLiveData<>();

    // PK结束
    public EventLiveData<PkFinishModel> finishLiveData = new EventLiveData<>();

    // PK阶段
    public EventLiveData<PkStageModel> stageLiveData = new EventLiveData<>();
    /**
     * Fires after a stageSecond message has set pkState to 102.
     */
    public EventLiveData<PkStageModel> stageSecondLiveData = new EventLiveData<>();
    /**
     * Fires after a stageThird message has set pkState to 101.
     */
    public EventLiveData<PkStageModel> stageThirdLiveData = new EventLiveData<>();

    // 积分播报
    public EventLiveData<PkScoreNotice> scoreLiveData = new EventLiveData<>();

    // 切断弹窗
    public EventLiveData<PkCutModel> cutDisplayLiveData = new EventLiveData<>();

    // 99 表示当前不在PK中
    private int pkState = 99;

    /**
     * True when the last cut message had equal fstat and tstat; it is written only in handleCut.
     */
    private boolean isTied = false;

    /**
     * Changed only through setPending; this class itself never branches on it.
     */
    private boolean isPending = false;

    /**
     * The last known PKStart, taken from a start message or from enterRoom; handleCut reads its
     * finfo and tinfo to fill in nicknames.
     */
    private PKStart pkStart;

    /**
     * register() and unregister() both resolve the room from config.streamId at call time, so they
     * reach the same room only while that id stays unchanged.
     */
    public PkStateManager(LiveStreamConfig config) {
        this.roomParams = config;
    }

    /**
     * Observers are held in fields so unregister() can pass the exact instances that were
     * subscribed.
     */
    Observer<PKApply> applyObserver = new Observer<PKApply>() {

        @Override
        public void onChanged(@Nullable PKApply pkApply) {
            handleApply(pkApply);
        }

        public void handleApply(@Nullable PKApply pkApply) {
            //上报PK语句
            StatisticsReporter.getInstance().reportPk(pkApply.__rawMsg, pkState);
            applyLiveData.sendEvent(pkApply);
        }
    };

    Observer<PKResponse> responseObserver = new Observer<PKResponse>() {

        @Override
        public void onChanged(@Nullable PKResponse response) {
            handleResponse(response);
        }

        public void handleResponse(@Nullable PKResponse response) {
            //上报PK语句
            StatisticsReporter.getInstance().reportPk(response.__rawMsg, pkState);
            responseLiveData.sendEvent(response);
        }
    };

    Observer<PKApplyCancel> applyCancelObserver = new Observer<PKApplyCancel>() {

        @Override
        public void onChanged(@Nullable PKApplyCancel pkApplyCancel) {
            handleApplyCancel(pkApplyCancel);
        }

        public void handleApplyCancel(@Nullable PKApplyCancel pkApplyCancel) {
            //上报PK语句
            StatisticsReporter.getInstance().reportPk(pkApplyCancel.__rawMsg, pkState);
            applyCancelLiveData.sendEvent(pkApplyCancel);
        }
    };

    Observer<PKJoinsw> joinSwObserver = new Observer<PKJoinsw>() {

        @Override
        public void onChanged(@Nullable PKJoinsw pkJoinsw) {
            handleJoinSw(pkJoinsw);
        }

        public void handleJoinSw(@Nullable PKJoinsw pkJoinsw) {
            //上报PK语句
            StatisticsReporter.getInstance().reportPk(pkJoinsw.__rawMsg, pkState);
            // joinsw moves the state to 100, which isInPk() counts as being in PK.
            pkState = 100;
            joinSwLiveData.sendEvent(pkJoinsw);
        }
    };

    Observer<PKJoinError> joinErrorObserver = new Observer<PKJoinError>() {

        @Override
        public void onChanged(@Nullable PKJoinError pkJoinError) {
            handleJoinError(pkJoinError);
        }

        public void handleJoinError(@Nullable PKJoinError pkJoinError) {
            //上报PK语句
            StatisticsReporter.getInstance().reportPk(pkJoinError.__rawMsg, pkState);
            // A join error puts the state back to 99, meaning not in PK.
            pkState = 99;
            joinErrorLiveData.sendEvent(pkJoinError);
        }
    };

    Observer<PkScoreNotice> scoreObserver = new Observer<PkScoreNotice>() {

        @Override
        public void onChanged(@Nullable PkScoreNotice pkScoreNotice) {
            handleScore(pkScoreNotice);
        }

        public void handleScore(@Nullable PkScoreNotice pkScoreNotice) {
            scoreLiveData.sendEvent(pkScoreNotice);
        }
    };

    Observer<PKStart> startObserver = new Observer<PKStart>() {

        @Override
        public void onChanged(@Nullable PKStart pkStart) {
            handleStart(pkStart);
        }

        public void handleStart(@Nullable PKStart pkStart) {
            //上报PK语句
            StatisticsReporter.getInstance().reportPk(pkStart.__rawMsg, pkState);
            // Kept so later cut messages can name both sides.
            PkStateManager.this.pkStart = pkStart;
            // The new state comes from the start message itself through getPkState(), not from a
            // fixed value.
            pkState = PkStateManager.this.pkStart.getPkState();
            startLiveData.sendEvent(pkStart);
        }
    };

    Observer<PkStageModel> stageObserver = new Observer<PkStageModel>() {

        @Override
        public void onChanged(@Nullable PkStageModel pkStageModel) {
            handleStage(pkStageModel);
        }

        public void handleStage(@Nullable PkStageModel pkStageModel) {
            //上报PK语句
            StatisticsReporter.getInstance().reportPk(pkStageModel.__rawMsg, pkState);
            stageLiveData.sendEvent(pkStageModel);
        }
    };

    Observer<PkStageModel> stageSecondObserver = new Observer<PkStageModel>() {

        @Override
        public void onChanged(@Nullable PkStageModel pkStageModel) {
            handleStageSecond(pkStageModel);
        }

        public void handleStageSecond(@Nullable PkStageModel pkStageModel) {
            //上报PK语句
            StatisticsReporter.getInstance().reportPk(pkStageModel.__rawMsg, pkState);
            // Reported with the previous state, then the state is set to 102.
            pkState = 102;
            stageSecondLiveData.sendEvent(pkStageModel);
        }
    };

    Observer<PkStageModel> stageThirdObserver = new Observer<PkStageModel>() {

        @Override
        public void onChanged(@Nullable PkStageModel pkStageModel) {
            handleStageThird(pkStageModel);
        }

        public void handleStageThird(@Nullable PkStageModel pkStageModel) {
            // This stage handler sets 101 and forwards the model without sending anything to
            // StatisticsReporter.
            pkState = 101;
            stageThirdLiveData.sendEvent(pkStageModel);
        }
    };

    Observer<PkCutModel> cutObserver = new Observer<PkCutModel>() {

        @Override
        public void onChanged(@Nullable final PkCutModel cut) {
            handleCut(cut);
        }

        public void handleCut(@Nullable final PkCutModel cut) {
            //上报PK语句
            StatisticsReporter.getInstance().reportPk(cut.__rawMsg, pkState);

            // Nicknames are filled only when a start is known. If the cut's fuid matches the
            // start's finfo uid, the order is kept; otherwise the two sides are swapped. Example:
            // finfo is uid "A" nick "Ann" and tinfo nick is "Bo", and the cut's fuid is "B": then
            // fNick becomes "Bo" and tNick becomes "Ann".
            if (pkStart != null && null != cut) {
                if (cut.fuid.equals(pkStart.finfo.uid)) {
                    cut.fNick = pkStart.finfo.nick;
                    cut.tNick = pkStart.tinfo.nick;
                } else {
                    cut.tNick = pkStart.finfo.nick;
                    cut.fNick = pkStart.tinfo.nick;
                }

                // The display event is posted to the main looper rather than sent inline, so it
                // runs after this handler returns; unregister() removes it if it is still queued.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        cutDisplayLiveData.sendEvent(cut);
                    }
                });

            }

            // A nonzero isCut ends the PK (99). Zero sets 103, which isInPk() still counts as in
            // PK.
            if (cut.isCut != 0) {
                pkState = 99;
            } else {
                pkState = 103;
            }
            // A tie means fstat equals tstat, e.g. both 2.
            isTied = cut.fstat == cut.tstat;
            cutLiveData.sendEvent(cut);
        }
    };

    Observer<ZjUnifoBean> unifoObserver = new Observer<ZjUnifoBean>() {

        @Override
        public void onChanged(@Nullable ZjUnifoBean zjUnifoBean) {
            handleUnifo(zjUnifoBean);
        }

        public void handleUnifo(@Nullable ZjUnifoBean zjUnifoBean) {
            unifoLiveData.sendEvent(zjUnifoBean);
        }
    };

    Observer<PkFinishModel> finishObserver = new Observer<PkFinishModel>() {

        @Override
        public void onChanged(@Nullable PkFinishModel pkFinishModel) {
            handleFinish(pkFinishModel);
        }

        public void handleFinish(@Nullable PkFinishModel pkFinishModel) {
            //上报PK语句
            StatisticsReporter.getInstance().reportPk(pkFinishModel.__rawMsg, pkState);
            // A finish message returns the state to 99.
            pkState = 99;
            finishLiveData.sendEvent(pkFinishModel);
        }
    };

    /**
     * Subscribes all thirteen observers, fetching the room from SocketClient again for each
     * channel.
     */
    private void registerObservers() {
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.apply.subscribe(applyObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.response.subscribe(responseObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.applyCancel.subscribe(applyCancelObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.joinsw.subscribe(joinSwObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.joinError.subscribe(joinErrorObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.score.subscribe(scoreObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.start.subscribe(startObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.stage.subscribe(stageObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.stageSecond.subscribe(stageSecondObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.stageThird.subscribe(stageThirdObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.cut.subscribe(cutObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.unifo.subscribe(unifoObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.finish.subscribe(finishObserver);
    }

    public void register() {
        registerObservers();
    }

    public void unregister() {

        // Clears queued cut-display posts first so none is delivered after unregistering.
        handler.removeCallbacksAndMessages(null);

        // Mirrors registerObservers one for one, passing the same observer instances to the same
        // channels.
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.apply.unsubscribe(applyObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.response.unsubscribe(responseObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.applyCancel.unsubscribe(applyCancelObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.joinsw.unsubscribe(joinSwObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.joinError.unsubscribe(joinErrorObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.score.unsubscribe(scoreObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.start.unsubscribe(startObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.stage.unsubscribe(stageObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.stageSecond.unsubscribe(stageSecondObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.stageThird.unsubscribe(stageThirdObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.cut.unsubscribe(cutObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.unifo.unsubscribe(unifoObserver);
        SocketClient.getInstance().getRoom(roomParams.streamId).pk.finish.unsubscribe(finishObserver);
    }

    /**
     * Fetches the room's PK info from the server. On success with a non-null model.data.pk, that
     * object becomes pkStart and supplies pkState. Errors are ignored, leaving the state
     * unchanged.
     */
    public void enterRoom(final String rid) {
        EndStreamService.getInstance().getPkEnterRoomInfo(null, rid, new ResultListener<PkEnterRoomInfo>() {

            @Override
            public void onSuccess(String msg, PkEnterRoomInfo model) {
                if (null != model && null != model.data && null != model.data.pk) {
                    pkStart = model.data.pk;
                    pkState = pkStart.getPkState();
                }
                // Posted even when the model or its pk is null, so observers receive the outcome
                // either way.
                enterRoomLiveData.postEvent(model);
            }

            @Override
            public void onError(String code, String msg, String tt) {
            }
        });
    }

    /**
     * Filled with postEvent from the network callback, while the socket channels use sendEvent.
     */
    public EventLiveData2<PkEnterRoomInfo> enterRoomLiveData = new EventLiveData2<>();

    public int getPkState() {
        return pkState;
    }

    public boolean isTiedState() {
        return isTied;
    }

    public boolean isPendingState() {
        return isPending;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    /**
     * Any value other than 99 counts as in PK, including 100 through 103.
     */
    public boolean isInPk() {
        return pkState != 99;
    }
}
