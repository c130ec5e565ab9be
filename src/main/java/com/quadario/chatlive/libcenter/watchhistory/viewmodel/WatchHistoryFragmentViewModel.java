/*
 * Loads the watch history into the base list LiveData, and runs two edits, deleting one host and
 * clearing everything, each posting to its own LiveData. Every failure becomes a model of the
 * matching type whose errCode comes from parseCode and so is never 0; observers can check errCode
 * alone. On success, the edit results get reqUserId set to the uid passed in; failure models leave
 * it unset.
 */
package com.quadario.chatlive.libcenter.watchhistory.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.ClearWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.DeleteWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.biz2.personalcenter.watchhistory.WatchHistoryService;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * Pages of the rooms the user watched, plus removing one host from the history and clearing it.
 * Shared by WatchHistoryActivity (clear button) and WatchHistoryFragment (list).
 */
public class WatchHistoryFragmentViewModel extends BaseListFragmentViewModel<WatchHistoryModel> {

    private static final int PAGE_SIZE = 20;
    /** The history is cleared as a whole. */
    private static final String CLEAR_ALL = "all";

    /**
     * Each call replaces the value, so only the latest answer of each kind is held for observers.
     */
    public MutableLiveData<DeleteWatchHistoryModel> deleteResult = new MutableLiveData<>();
    public MutableLiveData<ClearWatchHistoryModel> clearResult = new MutableLiveData<>();

    public WatchHistoryFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, final LoadEvent loadEvent) {
        WatchHistoryService.getInstance().loadList(null, page, PAGE_SIZE, new ResultListener<WatchHistoryModel>() {
            @Override
            public void onSuccess(String url, WatchHistoryModel result) {
                // The caller's LoadEvent rides on the result, as it does on the error model below.
                result.event = loadEvent;
                getListLiveData().setValue(result);
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                WatchHistoryModel model = new WatchHistoryModel();
                model.event = loadEvent;
                model.errCode = parseCode(errCode);
                model.errMsg = errMsg;
                getListLiveData().setValue(model);
                // As with the list load, the error model is posted first and onLoadFailed is
                // called after it.
                onLoadFailed();
            }
        });
    }

    /**
     * Removes the host uid from the history; the result carries uid so the list drops its row.
     */
    public void deleteHistory(final String uid) {
        WatchHistoryService.getInstance().delete(null, uid, new ResultListener<DeleteWatchHistoryModel>() {
            @Override
            public void onSuccess(String url, DeleteWatchHistoryModel result) {
                // reqUserId is set only here; the error model carries just errCode and errMsg.
                result.reqUserId = uid;
                deleteResult.setValue(result);
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                DeleteWatchHistoryModel model = new DeleteWatchHistoryModel();
                model.errCode = parseCode(errCode);
                model.errMsg = errMsg;
                deleteResult.setValue(model);
            }
        });
    }

    /**
     * Clears the whole history of the user uid (the signed-in user).
     */
    public void clearHistory(final String uid) {
        // uid is not sent. The server is only told CLEAR_ALL, and uid just tags the result.
        WatchHistoryService.getInstance().clear(null, CLEAR_ALL, new ResultListener<ClearWatchHistoryModel>() {
            @Override
            public void onSuccess(String url, ClearWatchHistoryModel result) {
                result.reqUserId = uid;
                clearResult.setValue(result);
            }

            @Override
            public void onError(String url, String errCode, String errMsg) {
                ClearWatchHistoryModel model = new ClearWatchHistoryModel();
                model.errCode = parseCode(errCode);
                model.errMsg = errMsg;
                clearResult.setValue(model);
            }
        });
    }

    /**
     * Non-numeric codes, and a 0 that came as an error, count as -1: still a failure.
     */
    private static int parseCode(String errCode) {
        try {
            int code = Integer.parseInt(errCode);
            // For example, "404" returns 404, "0" returns -1, and "timeout" falls into the catch
            // and returns -1.
            return code == 0 ? -1 : code;
        } catch (Exception e) {
            return -1;
        }
    }
}
