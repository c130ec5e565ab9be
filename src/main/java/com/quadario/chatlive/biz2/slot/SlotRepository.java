/*
 * Wraps each SlotApi request in a CallbackNetTask, so callers get their model through a
 * ResultListener and never touch Retrofit. Every method builds an anonymous task whose createCall
 * picks one SlotApi method, whose getDefaultUrl returns UrlConstants.baseUrl and whose nextUrl
 * returns its own fixed code, and then calls retry() on that task. The class holds no state except
 * its single instance, so its methods can be called in any order.
 */
package com.quadario.chatlive.biz2.slot;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.slot.SlotCoinsModel;
import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;
import com.quadario.chatlive.biz2.model.slot.SlotInitSlotModel;
import com.quadario.chatlive.biz2.model.slot.SlotLuckyScoreModel;
import com.quadario.chatlive.biz2.model.slot.SlotLuckyUserRankListModel;
import com.quadario.chatlive.biz2.model.slot.SlotPrizeRecordModel;
import com.quadario.chatlive.biz2.model.slot.SlotPublicPrizeRecordModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Slot machine requests: its state, the user's game coins, spins and the win records.
 */
public class SlotRepository {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile SlotRepository instance;

    /**
     * Private so that getInstance is the only way to get the object.
     */
    private SlotRepository() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building an object.
     */
    public static SlotRepository getInstance() {
        if (instance == null) {
            synchronized (SlotRepository.class) {
                if (instance == null) {
                    instance = new SlotRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Hands owner and listener straight to the task, and the request itself carries no parameters.
     */
    public void fetchInitSlot(LifecycleOwner owner, ResultListener<SlotInitSlotModel> listener) {
        // The anonymous subclass supplies the parts that differ per request, and retry() is called
        // on it at once. The method returns void, so results reach the caller only through
        // listener.
        new CallbackNetTask<SlotInitSlotModel>(owner, listener) {
            @Override
            public Call<SlotInitSlotModel> createCall(Retrofit retrofit) {
                // Builds a new Call each time createCall runs, which Retrofit needs because a
                // single Call object can be executed only once.
                return retrofit.create(SlotApi.class).getInit();
            }

            @Override
            public String getDefaultUrl() {
                // Every task in this class uses this same base URL.
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // The codes run from 7101 to 7107 in method order, one per method, and no two
                // methods share a code.
                return "7101";
            }
        }.retry();
    }

    /**
     * Has the same shape as fetchInitSlot, and only the API method and the code 7102 differ.
     */
    public void fetchCoins(LifecycleOwner owner, ResultListener<SlotCoinsModel> listener) {
        new CallbackNetTask<SlotCoinsModel>(owner, listener) {
            @Override
            public Call<SlotCoinsModel> createCall(Retrofit retrofit) {
                return retrofit.create(SlotApi.class).getCoins();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7102";
            }
        }.retry();
    }

    /**
     * pageNo and pageSize are strings sent unchanged, so the caller does any formatting. For
     * example, page 2 of 20 is sent as pageno=2&pagenum=20.
     */
    public void fetchPublicPrizeRecords(LifecycleOwner owner, String pageNo, String pageSize, ResultListener<SlotPublicPrizeRecordModel> listener) {
        new CallbackNetTask<SlotPublicPrizeRecordModel>(owner, listener) {
            @Override
            public Call<SlotPublicPrizeRecordModel> createCall(Retrofit retrofit) {
                // The captured arguments are read when createCall runs, and because they are
                // effectively final they cannot change in between.
                return retrofit.create(SlotApi.class).getPublicRecords(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7103";
            }
        }.retry();
    }

    /**
     * Spins times times in the room of hostId, paid with game coins.
     */
    public void doPrize(LifecycleOwner owner, String times, String hostId, ResultListener<SlotDoPrizeModel> listener) {
        // times and hostId are captured exactly as given. Nothing here checks that times is
        // numeric or that hostId is present, so the server receives whatever was passed.
        new CallbackNetTask<SlotDoPrizeModel>(owner, listener) {
            @Override
            public Call<SlotDoPrizeModel> createCall(Retrofit retrofit) {
                return retrofit.create(SlotApi.class).doPrize(times, hostId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7104";
            }
        }.retry();
    }

    /**
     * Paged like fetchPublicPrizeRecords, against getRecords with the code 7105.
     */
    public void fetchPrizeRecords(LifecycleOwner owner, String pageNo, String pageSize, ResultListener<SlotPrizeRecordModel> listener) {
        new CallbackNetTask<SlotPrizeRecordModel>(owner, listener) {
            @Override
            public Call<SlotPrizeRecordModel> createCall(Retrofit retrofit) {
                return retrofit.create(SlotApi.class).getRecords(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7105";
            }
        }.retry();
    }

    /**
     * Paged the same way, against getLuckyRank with the code 7106.
     */
    public void fetchLuckyUserRank(LifecycleOwner owner, String pageNo, String pageSize, ResultListener<SlotLuckyUserRankListModel> listener) {
        new CallbackNetTask<SlotLuckyUserRankListModel>(owner, listener) {
            @Override
            public Call<SlotLuckyUserRankListModel> createCall(Retrofit retrofit) {
                return retrofit.create(SlotApi.class).getLuckyRank(pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7106";
            }
        }.retry();
    }

    /**
     * Takes no parameters like fetchCoins, against getLuckyScore with the code 7107.
     */
    public void fetchLuckyScore(LifecycleOwner owner, ResultListener<SlotLuckyScoreModel> listener) {
        new CallbackNetTask<SlotLuckyScoreModel>(owner, listener) {
            @Override
            public Call<SlotLuckyScoreModel> createCall(Retrofit retrofit) {
                return retrofit.create(SlotApi.class).getLuckyScore();
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "7107";
            }
        }.retry();
    }
}
