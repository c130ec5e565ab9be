/*
 * Wraps each endpoint of GuardApi in a network task, so callers pass a LifecycleOwner and a
 * ResultListener instead of handling Retrofit calls themselves. Every request method builds an
 * anonymous CallbackNetTask that supplies three pieces and then calls retry() on it. createCall
 * turns the captured arguments into a Retrofit Call, getDefaultUrl returns UrlConstants.baseUrl,
 * and nextUrl returns a fixed code. The codes run from 9000 to 9004, one per method, and none
 * repeats within this class. The lazily built singleton is the only shared state; the request
 * methods store nothing, so no call order is needed.
 */
package com.quadario.chatlive.biz2.guard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.guard.GuardInfoModel;
import com.quadario.chatlive.biz2.model.guard.GuardListModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.guard.OpenGuardModel;
import com.quadario.chatlive.biz2.model.guard.OpenGuardPriceListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class GuardRepository {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed repository once another thread has published it.
     */
    private static volatile GuardRepository instance;

    /**
     * Private so getInstance is the only way to obtain a repository.
     */
    private GuardRepository() {

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test, made while holding the class lock, stops a thread that waited for the lock from
     * building a second instance.
     */
    public static GuardRepository getInstance() {
        if (instance == null) {
            synchronized (GuardRepository.class) {
                if (instance == null) {
                    instance = new GuardRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the guard price options for hostId; each time createCall is invoked it creates a
     * fresh GuardApi proxy and Call from the captured hostId.
     */
    public void loadOpenGuardPrices(LifecycleOwner owner, String hostId, ResultListener<OpenGuardPriceListModel> listener) {
        new CallbackNetTask<OpenGuardPriceListModel>(owner, listener) {
            @Override
            public Call<OpenGuardPriceListModel> createCall(Retrofit retrofit) {
                return retrofit.create(GuardApi.class).getBuyItems(hostId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "9000";
            }
        }.retry();
    }

    /**
     * Sends timeNum and timeType unchanged as the timenum and timetype form fields of the buy
     * request, alongside hostid and roomid.
     */
    public void openGuard(LifecycleOwner owner, String hostId, String roomId, int timeNum, String timeType, ResultListener<OpenGuardModel> listener) {
        new CallbackNetTask<OpenGuardModel>(owner, listener) {
            @Override
            public Call<OpenGuardModel> createCall(Retrofit retrofit) {
                return retrofit.create(GuardApi.class).buyGuard(hostId, roomId, timeNum, timeType);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "9001";
            }
        }.retry();
    }

    public void loadGuardStar(LifecycleOwner owner, String hostId, ResultListener<GuardStarModel> listener) {
        new CallbackNetTask<GuardStarModel>(owner, listener) {
            @Override
            public Call<GuardStarModel> createCall(Retrofit retrofit) {
                return retrofit.create(GuardApi.class).getGuardStar(hostId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "9002";
            }
        }.retry();
    }

    /**
     * Paging is left to the caller: pageNo and pageNum go straight into the pageno and pagenum
     * query parameters, unlike GuardianListRepository, which fixes the page size.
     */
    public void loadGuardList(LifecycleOwner owner, String hostId, int pageNo, int pageNum, ResultListener<GuardListModel> listener) {
        new CallbackNetTask<GuardListModel>(owner, listener) {
            @Override
            public Call<GuardListModel> createCall(Retrofit retrofit) {
                return retrofit.create(GuardApi.class).getGuardList(hostId, pageNo, pageNum);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "9003";
            }
        }.retry();
    }

    public void loadGuardInfo(LifecycleOwner owner, String hostId, ResultListener<GuardInfoModel> listener) {
        new CallbackNetTask<GuardInfoModel>(owner, listener) {

            @Override
            public Call<GuardInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(GuardApi.class).getGuardInfo(hostId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "9004";
            }
        }.retry();
    }
}
