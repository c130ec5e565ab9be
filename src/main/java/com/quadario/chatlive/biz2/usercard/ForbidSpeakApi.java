/*
 * Mutes and unmutes a user in a host's room by sending ForbidSpeakService requests through
 * CallbackNetTask, with results delivered to the caller's ResultListener. Both methods take the
 * same pair of ids, the user and the room's host, and differ only in the request and in the
 * nextUrl code, 3204 or 3205. The class keeps no state beyond its single instance.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.ForbidSpeakModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Forbidding a user to speak in a room, and allowing it again.
 */
public class ForbidSpeakApi {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile ForbidSpeakApi instance;

    /**
     * Private so that only getInstance can create the object.
     */
    private ForbidSpeakApi() {
    }

    /**
     * The first check avoids the lock once the instance exists, and the second check inside the
     * lock keeps racing threads to a single instance.
     */
    public static ForbidSpeakApi getInstance() {
        if (instance == null) {
            synchronized (ForbidSpeakApi.class) {
                if (instance == null) {
                    instance = new ForbidSpeakApi();
                }
            }
        }
        return instance;
    }

    public void forbidSpeak(LifecycleOwner owner, String uid, String hostId, ResultListener<ForbidSpeakModel> listener) {
        new CallbackNetTask<ForbidSpeakModel>(owner, listener) {
            @Override
            public Call<ForbidSpeakModel> createCall(Retrofit retrofit) {
                // uid and hostId are captured as given and go to the matching form fields of the
                // forbid request.
                return retrofit.create(ForbidSpeakService.class).forbid(uid, hostId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3204";
            }
        }.retry();
    }

    /**
     * Mirrors forbidSpeak with the same two ids, and only the request and the code differ.
     */
    public void cancelForbidSpeak(LifecycleOwner owner, String uid, String hostId, ResultListener<ForbidSpeakModel> listener) {
        new CallbackNetTask<ForbidSpeakModel>(owner, listener) {
            @Override
            public Call<ForbidSpeakModel> createCall(Retrofit retrofit) {
                // Calling forbid here by mistake would send the opposite action with identical
                // arguments, so the method name and the code must stay paired.
                return retrofit.create(ForbidSpeakService.class).unforbid(uid, hostId);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3205";
            }
        }.retry();
    }
}
