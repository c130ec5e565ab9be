/*
 * Runs the gift requests of GiftApi: the regular gift list, the backpack list, and sending gifts
 * from either source. Each method creates an anonymous CallbackNetTask with baseUrl, builds the
 * Retrofit call in createCall from arguments captured as finals, and starts it with retry(). The
 * list fetches are bound to the caller's LifecycleOwner, while both send methods pass null as the
 * owner. Results arrive only through the ResultListener.
 */
package com.quadario.chatlive.biz2.gift;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 礼物相关请求
 */
public class GiftRepository {

    /**
     * Created lazily in getInstance() and kept in this static field; nothing here resets it.
     */
    private static GiftRepository instance;

    public static GiftRepository getInstance() {
        if (instance == null) {
            synchronized (GiftRepository.class) {
                if (instance == null) {
                    instance = new GiftRepository();
                }
            }
        }
        return instance;
    }


    /**
     * id, uid and category are forwarded in that order to getGiftList's position, hostid and sp
     * query parameters.
     */
    public void fetchGiftList(LifecycleOwner lifecycleOwner, final String id, final String uid, final String category, ResultListener<GiftModel> listener) {
        new CallbackNetTask<GiftModel>(lifecycleOwner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<GiftModel> createCall(Retrofit retrofit) {
                return retrofit.create(GiftApi.class).getGiftList(id, uid, category);
            }

            @Override
            protected String nextUrl() {
                return "2001";
            }
        }.retry();
    }

    public void sendGift(final String giftId, final String hostId, final String guestId, final String giftCount, final String tid, ResultListener<SendGiftModel> listener) {
        // A null owner is passed here, so unlike the list fetches this task is given no
        // LifecycleOwner.
        new CallbackNetTask<SendGiftModel>(null, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<SendGiftModel> createCall(Retrofit retrofit) {
                return retrofit.create(GiftApi.class).sendGift(giftId, hostId, guestId, giftCount, tid);
            }

            @Override
            protected String nextUrl() {
                return "2002";
            }
        }.retry();
    }

    //背包礼物列表
    public void fetchPackageGifts(LifecycleOwner owner, ResultListener<GiftModel> onResultListener) {
        // Takes only the owner and the listener, since the backpack list request has no query
        // parameters.
        new CallbackNetTask<GiftModel>(owner, onResultListener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<GiftModel> createCall(Retrofit retrofit) {
                return retrofit.create(GiftApi.class).getPackageList();
            }

            @Override
            protected String nextUrl() {
                return "2011";
            }
        }.retry();
    }

    //背包里的礼物赠送
    public void sendPackageGift(final String giftId, final String hostId, final String giftNum, final String tid, final String bid, ResultListener<SendGiftModel> onResultListener) {
        // Also built with a null owner; bid is sent as its own field alongside giftId, hostId,
        // giftNum and tid.
        new CallbackNetTask<SendGiftModel>(null, onResultListener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<SendGiftModel> createCall(Retrofit retrofit) {
                return retrofit.create(GiftApi.class).sendPackageGift(giftId, hostId, giftNum, tid, bid);
            }

            @Override
            protected String nextUrl() {
                return "2002";
            }
        }.retry();
    }
}
