/*
 * Drives the PK screen: an integer state plus a set of EventLiveData2 fields that the UI observes,
 * and actions that each call the PkRepository singleton with a ResultListener. On success the
 * listener forwards the repository's model to the matching result event; on failure it builds a
 * model from errCode and errMsg and emits it to the same event, so one observer handles both
 * outcomes. The state and the private targetUid are shared across calls: acceptPk records the
 * target, stopPk clears it on success, and retryLastStop resends a stop for whatever is still
 * recorded.
 */
package com.quadario.chatlive.stream.view.pk.viewmodel;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.base.utils.LiveStreamConfig;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.model.pk.PkCommonModel;
import com.quadario.chatlive.biz2.model.pk.PklistModel;
import com.quadario.chatlive.biz2.pk.PkRepository;
import com.quadario.chatlive.net2.ResultListener;

public class PKHomeViewModel extends BaseViewModel {
    /**
     * Values used here: 1 at construction and whenever a start or accept fails or a stop succeeds,
     * 2 once a start is sent, 4 once an accept is sent; start success leaves it at 2 and accept
     * success leaves it at 4.
     */
    MutableLiveData<Integer> state = new MutableLiveData<>();//始终能感知pk状态的变化
    /**
     * Only the visible, loading, started and ready flags get values in the constructor;
     * enabledFlag and closedFlag are never emitted in this class, so their observers see nothing
     * until another caller emits.
     */
    EventLiveData2<Boolean> loadingFlag = new EventLiveData2<>();
    EventLiveData2<Boolean> visibleFlag = new EventLiveData2<>();
    EventLiveData2<Boolean> startedFlag = new EventLiveData2<>();
    EventLiveData2<Boolean> readyFlag = new EventLiveData2<>();
    EventLiveData2<Boolean> closedFlag = new EventLiveData2<>();
    /**
     * Each result event carries either the repository's model on success or a locally built model
     * filled from the failure's errCode and errMsg.
     */
    public EventLiveData2<PkCommonModel> startResult = new EventLiveData2<>();
    public EventLiveData2<PkCommonModel> stopResult = new EventLiveData2<>();
    public EventLiveData2<PkCommonModel> acceptResult = new EventLiveData2<>();
    public EventLiveData2<PkCommonModel> endResult = new EventLiveData2<>();
    public EventLiveData2<PkCommonModel> agreeResult = new EventLiveData2<>();
    public EventLiveData2<PkCommonModel> refuseResult = new EventLiveData2<>();
    EventLiveData2<Boolean> enabledFlag = new EventLiveData2<>();

    public EventLiveData2<PklistModel> pkList = new EventLiveData2<>();
    public EventLiveData2<String> titleText = new EventLiveData2<>();
    public EventLiveData2<String> subtitleText = new EventLiveData2<>();

    public EventLiveData2<Void> finishEvent = new EventLiveData2<>();
    public EventLiveData2<PklistModel.DataBean> selectedUser = new EventLiveData2<>();

    public EventLiveData2<String> toastMessage = new EventLiveData2<>();

    //当前邀请对象的uid
    private String targetUid = "";

    public PKHomeViewModel(@NonNull LiveStreamConfig config) {
        super(config);
        // Seeded so that getStateValue, which unboxes the Integer, has a value from the start.
        state.setValue(1);
        visibleFlag.emit(true);
        loadingFlag.emit(false);
        startedFlag.emit(false);
        readyFlag.emit(false);
    }

    public MutableLiveData<Integer> getState() {
        return state;
    }
    public int getStateValue(){
        // Unboxing throws NullPointerException if the state is null; every setValue in this class
        // passes a literal.
        return state.getValue();
    }
    public EventLiveData2<Boolean> getLoadingFlag() {
        return loadingFlag;
    }

    public EventLiveData2<Boolean> getEnabledFlag() {
        return enabledFlag;
    }

    public EventLiveData2<Boolean> getVisibleFlag() {
        return visibleFlag;
    }

    public EventLiveData2<Boolean> getReadyFlag() {
        return readyFlag;
    }

    public EventLiveData2<Boolean> getClosedFlag() {
        return closedFlag;
    }

    @MainThread
    public void show() {
        visibleFlag.emit(true);
    }

    public EventLiveData2<Boolean> getStartedFlag() {
        return startedFlag;
    }

    public void setToastMessage(String msg) {
        toastMessage.emit(msg);
    }

    public void startPk() {
        // The state moves to 2 before the request, and only a failure rolls it back to 1.
        state.setValue(2);
        PkRepository.getInstance().startPk(null, new ResultListener<PkCommonModel>() {
            @Override
            public void onSuccess(String key, PkCommonModel model) {
                startResult.emit(model);
            }

            @Override
            public void onError(String key, String errCode, String errMsg) {
                state.setValue(1);
                PkCommonModel pkCommonModel = new PkCommonModel();
                // errCode arrives as a String and is parsed here; a null or non-numeric code
                // throws NumberFormatException instead of emitting, and every error branch below
                // parses it the same way.
                pkCommonModel.errCode = Integer.valueOf(errCode);
                pkCommonModel.errMsg = errMsg;
                startResult.emit(pkCommonModel);
            }
        });
    }

    /**
     * v goes straight to the repository; on success the state returns to 1 and targetUid is
     * cleared whichever uid was stopped, while a failure keeps both so retryLastStop can try
     * again.
     */
    public void stopPk(String v) {
        PkRepository.getInstance().stopPk(null, v, new ResultListener<PkCommonModel>() {
            @Override
            public void onSuccess(String key, PkCommonModel model) {
                state.setValue(1);
                stopResult.emit(model);
                targetUid = "";
            }

            @Override
            public void onError(String key, String errCode, String errMsg) {
                PkCommonModel pkCommonModel = new PkCommonModel();
                pkCommonModel.errCode = Integer.valueOf(errCode);
                pkCommonModel.errMsg = errMsg;
                stopResult.emit(pkCommonModel);
            }
        });
    }

    public void acceptPk(PklistModel.DataBean pkData) {
        // A null bean or an empty uid returns before any state change, and no acceptResult is
        // emitted for it.
        if (pkData == null || TextUtils.isEmpty(pkData.uid)) {
            return;
        }
        state.setValue(4);
        // Recorded before the request, so a stop or retryLastStop can target this uid even while
        // the accept is still pending.
        targetUid = pkData.uid;
        PkRepository.getInstance().acceptPk(null, pkData.uid, new ResultListener<PkCommonModel>() {
            @Override
            public void onSuccess(String key, PkCommonModel model) {
                // acceptResult is emitted first and then selectedUser; the state stays at 4.
                acceptResult.emit(model);
                selectedUser.emit(pkData);
            }

            @Override
            public void onError(String key, String errCode, String errMsg) {
                state.setValue(1);
                PkCommonModel pkCommonModel = new PkCommonModel();
                pkCommonModel.errCode = Integer.valueOf(errCode);
                pkCommonModel.errMsg = errMsg;
                acceptResult.emit(pkCommonModel);
                // A failed accept also shows errMsg as a toast and forgets the target, which turns
                // retryLastStop into a no-op.
                toastMessage.emit(errMsg);
                targetUid = "";
            }
        });
    }

    /**
     * Resends stopPk for the uid recorded by acceptPk; with nothing recorded, for example after a
     * stop already succeeded, it returns without a request.
     */
    public void retryLastStop() {
        if (TextUtils.isEmpty(targetUid)) {
            return;
        }
        stopPk(targetUid);
    }

    public void loadPkList() {
        PkRepository.getInstance().getPkList(null, new ResultListener<PklistModel>() {
            @Override
            public void onSuccess(String key, PklistModel model) {
                pkList.emit(model);
            }

            @Override
            public void onError(String key, String errCode, String errMsg) {
                // A failed load still emits to pkList, as a PklistModel carrying only errCode and
                // errMsg.
                PklistModel pklistModel = new PklistModel();
                pklistModel.errCode = Integer.valueOf(errCode);
                pklistModel.errMsg = errMsg;
                pkList.emit(pklistModel);
            }
        });
    }

    public void endPk(int pkid) {
        // Neither outcome touches the state or targetUid; a failure emits the error model and also
        // toasts errMsg.
        PkRepository.getInstance().endPk(null, pkid, new ResultListener<PkCommonModel>() {
            @Override
            public void onSuccess(String key, PkCommonModel model) {
                endResult.emit(model);
            }

            @Override
            public void onError(String key, String errCode, String errMsg) {
                PkCommonModel pkCommonModel = new PkCommonModel();
                pkCommonModel.errCode = Integer.valueOf(errCode);
                pkCommonModel.errMsg = errMsg;
                endResult.emit(pkCommonModel);
                setToastMessage(errMsg);
            }
        });
    }

    public void agreePk(String pkid) {
        // Agree sends content "1" through replyPk, and refusePk below sends "0" for the same pkid.
        sendPkRequest(pkid, "1", new ResultListener<PkCommonModel>() {
            @Override
            public void onSuccess(String key, PkCommonModel model) {
                agreeResult.emit(model);
            }

            @Override
            public void onError(String key, String errCode, String errMsg) {
                // The toast is emitted before the error model; neither outcome changes the state.
                toastMessage.emit(errMsg);
                PkCommonModel pkCommonModel = new PkCommonModel();
                pkCommonModel.errCode = Integer.valueOf(errCode);
                pkCommonModel.errMsg = errMsg;
                agreeResult.emit(pkCommonModel);
            }
        });
    }

    public void refusePk(String pkid) {
        sendPkRequest(pkid, "0", new ResultListener<PkCommonModel>() {
            @Override
            public void onSuccess(String key, PkCommonModel model) {
                refuseResult.emit(model);
            }

            @Override
            public void onError(String key, String errCode, String errMsg) {
                toastMessage.emit(errMsg);
                PkCommonModel pkCommonModel = new PkCommonModel();
                pkCommonModel.errCode = Integer.valueOf(errCode);
                pkCommonModel.errMsg = errMsg;
                refuseResult.emit(pkCommonModel);
            }
        });
    }

    private void sendPkRequest(String pkid, String content, ResultListener<PkCommonModel> resultListener) {
        // agreePk and refusePk both go through here, differing only in content and in which result
        // event their listener fills.
        PkRepository.getInstance().replyPk(null, pkid, content, resultListener);
    }

    public void notifyPkError(int code) {
        // Success is ignored; a failure surfaces only as a toast of errMsg, with no result event.
        PkRepository.getInstance().reportPkError(null, code, new ResultListener<PkCommonModel>() {
            @Override
            public void onSuccess(String key, PkCommonModel model) {

            }

            @Override
            public void onError(String key, String errCode, String errMsg) {
                toastMessage.emit(errMsg);
            }
        });
    }

}
