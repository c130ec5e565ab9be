/*
 * Singleton that reads and edits the watch history through the WatchHistoryApi interface.
 * loadList, clear and delete each build a CallbackNetTask and call retry() on it. The task's
 * createCall picks one WatchHistoryApi request with this call's arguments. Its getDefaultUrl
 * returns UrlConstants.baseUrl, and its nextUrl returns a value of its own, from 5028 to 5030. The
 * class keeps no state beyond its instance, and no method needs another to run first.
 */
package com.quadario.chatlive.biz2.personalcenter.watchhistory;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.ClearWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.DeleteWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * The hosts whose rooms the user watched.
 */
public class WatchHistoryService {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile WatchHistoryService instance;

    /**
     * Private, so getInstance is the only place an instance is made.
     */
    private WatchHistoryService() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * keeps two threads that both saw null from each creating one.
     */
    public static WatchHistoryService getInstance() {
        if (instance == null) {
            synchronized (WatchHistoryService.class) {
                if (instance == null) {
                    instance = new WatchHistoryService();
                }
            }
        }
        return instance;
    }

    /**
     * No check on pageNo or pageSize; zero or negative values go to the server as they are.
     */
    public void loadList(LifecycleOwner owner, int pageNo, int pageSize, ResultListener<WatchHistoryModel> listener) {
        new CallbackNetTask<WatchHistoryModel>(owner, listener) {
            @Override
            public Call<WatchHistoryModel> createCall(Retrofit retrofit) {
                // The WatchHistoryApi proxy is created inside createCall, from whatever Retrofit
                // the task supplies, not stored in this class.
                return retrofit.create(WatchHistoryApi.class).getList(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // Each of the three requests has its own value: 5028 list, 5029 clear, 5030
                // delete.
                return "5028";
            }
        }.retry();
    }

    /**
     * Clears the watch history of kind type.
     */
    public void clear(LifecycleOwner owner, String type, ResultListener<ClearWatchHistoryModel> listener) {
        // type is passed through as given, with no check against a set of kinds here.
        new CallbackNetTask<ClearWatchHistoryModel>(owner, listener) {
            @Override
            public Call<ClearWatchHistoryModel> createCall(Retrofit retrofit) {
                return retrofit.create(WatchHistoryApi.class).clear(type);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // Clearing and deleting both reply with their own models, so a caller listens for
                // ClearWatchHistoryModel here.
                return "5029";
            }
        }.retry();
    }

    /**
     * Drops uid from the watch history.
     */
    public void delete(LifecycleOwner owner, String uid, ResultListener<DeleteWatchHistoryModel> listener) {
        // uid is a String here, while the bill requests in MyBillApi take an int uid.
        new CallbackNetTask<DeleteWatchHistoryModel>(owner, listener) {
            @Override
            public Call<DeleteWatchHistoryModel> createCall(Retrofit retrofit) {
                return retrofit.create(WatchHistoryApi.class).delete(uid);
            }

            @Override
            public String getDefaultUrl() {
                // All three watch-history requests go to baseUrl, the same server as the stream
                // history and PK requests.
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "5030";
            }
        }.retry();
    }
}
