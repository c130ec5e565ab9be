/*
 * Pages through a chat list narrowed by a filter key, and loads the available filter options
 * separately. refresh and loadData cooperate through the loading flag and pendingRefresh. A
 * refresh requested while a page is loading is held until that page returns. The returned page is
 * then dropped and the held refresh runs in its place, so a stale page does not overwrite the
 * refreshed list. Filter options arrive through loadFilter and are exposed read-only on filter.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.HoneyChatApi;
import com.quadario.chatlive.biz2.model.discover.HoneyChatFilterModel;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class HoneyChatViewModel extends BaseListFragmentViewModel<HoneyChatModel> {

    private MutableLiveData<HoneyChatFilterModel> mutableFilter = new MutableLiveData<>();
    public LiveData<HoneyChatFilterModel> filter = mutableFilter;
    /**
     * Sent with every page request; setFilterKey starts no load, so a new key only shows after the
     * next refresh or load.
     */
    private String filterKey = "";
    /**
     * Holds a refresh requested during a load; the runnable clears it after starting its own load.
     */
    private Runnable pendingRefresh = null;
    /**
     * Set in loadData and cleared in either callback; while it is true, refresh only stores the
     * runnable.
     */
    private boolean loading = false;

    public HoneyChatViewModel(Application application) {
        super(application);
    }


    public void setFilterKey(String key) {
        this.filterKey = key;
    }

    public String getFilterKey() {
        return filterKey;
    }

    // While a load is in progress the refresh is kept and run once that load returns
    public void refresh() {
        // Example: page 2 is loading and a pull-to-refresh arrives, so the runnable is stored and
        // not run. When page 2 returns, runPendingRefresh runs it, page 2 is discarded, and a
        // pull-to-refresh load starts. A second refresh during the same load replaces the first
        // runnable, so only one runs.
        pendingRefresh = new Runnable() {
            @Override
            public void run() {
                load(LoadEvent.EVENT_PULL_TO_REFRESH);
                // Cleared after the load starts, so the same refresh does not run again when that
                // load returns.
                pendingRefresh = null;
            }
        };
        if (!loading) {
            pendingRefresh.run();
        }
    }

    private boolean runPendingRefresh() {
        // Read before running, because running the refresh clears pendingRefresh; true tells the
        // caller to discard the page it just received.
        boolean isRunPendingRefresh = pendingRefresh != null;
        Runnable refresh = pendingRefresh;
        if (refresh != null) {
            refresh.run();
        }
        return isRunPendingRefresh;
    }


    @Override
    public void loadData(int page, final LoadEvent event) {
        loading = true;
        HoneyChatApi.getInstance().getHoneyChatList(null, page, filterKey, new ResultListener<HoneyChatModel>() {
            @Override
            public void onSuccess(String s, HoneyChatModel model) {
                model.event = event;
                // Cleared before runPendingRefresh, so the held refresh's loadData can set loading
                // again without being overwritten.
                loading = false;
                if (!runPendingRefresh()) {
                    getListLiveData().setValue(model);
                }
            }


            @Override
            public void onError(String s, String errNo, String errMsg) {
                try {
                    loading = false;
                    HoneyChatModel model = new HoneyChatModel();
                    model.event = event;
                    // If errNo is not a number, parseInt throws before anything is published, and
                    // the catch below only prints the stack trace.
                    model.errCode = Integer.parseInt(errNo);
                    model.errMsg = errMsg;
                    if (!runPendingRefresh()) {
                        getListLiveData().setValue(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void loadFilter() {
        HoneyChatApi.getInstance().getHoneyChatFilter(null, new ResultListener<HoneyChatFilterModel>() {
            @Override
            public void onSuccess(String s, HoneyChatFilterModel honeyChatModel) {
                // postValue hands the value to the main thread, so observers receive it there
                // whichever thread runs this callback.
                mutableFilter.postValue(honeyChatModel);
            }

            @Override
            public void onError(String s, String s1, String s2) {

            }
        });
    }
}
