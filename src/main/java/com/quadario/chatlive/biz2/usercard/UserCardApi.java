/*
 * Loads what a user card needs: the card itself and the guard summary, each through its own
 * CallbackNetTask. getInstance hands out one shared instance. getUserCard and loadUserGuard build
 * their calls from UserCardService, give the task the caller's LifecycleOwner and listener, and
 * call retry on it at once. loadUserCard and fetchUserCard add nothing and pass their arguments
 * straight to getUserCard.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.UserCardGuardModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Loads what a user card shows: the user, and their guards.
 */
public class UserCardApi {

    /**
     * volatile, so the unlocked null check in getInstance never sees a half-built object.
     */
    private static volatile UserCardApi instance;

    private UserCardApi() {
    }

    public static UserCardApi getInstance() {
        if (instance == null) {
            synchronized (UserCardApi.class) {
                if (instance == null) {
                    instance = new UserCardApi();
                }
            }
        }
        return instance;
    }

    /**
     * The card of uid as curUid sees it in the room of hostId; curUid and hostId may be empty
     * outside a room.
     */
    public void getUserCard(LifecycleOwner owner, String uid, String curUid, String hostId, ResultListener<UserCardModel> listener) {
        new CallbackNetTask<UserCardModel>(owner, listener) {
            @Override
            public Call<UserCardModel> createCall(Retrofit retrofit) {
                // The arguments go in the order uid, curUid, hostId. Empty curUid or hostId are
                // sent as they are, since nothing checks them here.
                return retrofit.create(UserCardService.class).getUserCard(uid, curUid, hostId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3201";
            }
        }.retry();
    }

    /**
     * Same as getUserCard.
     */
    public void loadUserCard(LifecycleOwner owner, String uid, String curUid, String hostId, ResultListener<UserCardModel> listener) {
        // Passes the same owner and listener, so the result reaches the caller's listener exactly
        // as it would from getUserCard.
        getUserCard(owner, uid, curUid, hostId, listener);
    }

    /**
     * Same as getUserCard.
     */
    public void fetchUserCard(LifecycleOwner owner, String uid, String curUid, String hostId, ResultListener<UserCardModel> listener) {
        getUserCard(owner, uid, curUid, hostId, listener);
    }

    /**
     * How many guards uid has, and the top one.
     */
    public void loadUserGuard(LifecycleOwner owner, String uid, ResultListener<UserCardGuardModel> listener) {
        new CallbackNetTask<UserCardGuardModel>(owner, listener) {
            @Override
            public Call<UserCardGuardModel> createCall(Retrofit retrofit) {
                // Only uid is sent. Unlike getUserCard, the guard request carries no viewer or
                // room.
                return retrofit.create(UserCardService.class).getUserGuard(uid);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3202";
            }
        }.retry();
    }
}
