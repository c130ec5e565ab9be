/*
 * Sends room-closing requests through ClosureService, each wrapped in a CallbackNetTask that
 * delivers the model to a ResultListener. Both methods make the same closeRoom call with the same
 * code 3203. They differ only in the reason sent: one passes the caller's value, the other always
 * sends an empty string. No state is kept beyond the lazily built single instance.
 */
package com.quadario.chatlive.biz2.usercard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.live.ClosureLiveRoomModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Closing a host's room, by an official account.
 */
public class ClosureApi {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile ClosureApi instance;

    /**
     * Private so that only getInstance can create the object.
     */
    private ClosureApi() {
    }

    /**
     * The outer null test avoids locking once the instance is set, and the inner test keeps two
     * racing threads from each creating an instance.
     */
    public static ClosureApi getInstance() {
        if (instance == null) {
            synchronized (ClosureApi.class) {
                if (instance == null) {
                    instance = new ClosureApi();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the room of hostId for reason ("1" to "4").
     */
    public void closureRoom(LifecycleOwner owner, String hostId, String reason, ResultListener<ClosureLiveRoomModel> listener) {
        new CallbackNetTask<ClosureLiveRoomModel>(owner, listener) {
            @Override
            public Call<ClosureLiveRoomModel> createCall(Retrofit retrofit) {
                // reason is forwarded unchanged, and nothing here checks it against the expected
                // values.
                return retrofit.create(ClosureService.class).closeRoom(hostId, reason);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3203";
            }
        }.retry();
    }

    /**
     * Closes the room of hostId from the user card, where no reason is picked.
     */
    public void getClosureInfo(LifecycleOwner owner, String hostId, ResultListener<ClosureLiveRoomModel> listener) {
        new CallbackNetTask<ClosureLiveRoomModel>(owner, listener) {
            @Override
            public Call<ClosureLiveRoomModel> createCall(Retrofit retrofit) {
                // An empty string, unlike null, is still sent as a reason field with no value.
                return retrofit.create(ClosureService.class).closeRoom(hostId, "");
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // Uses the same code as closureRoom, because both methods issue the same request.
                return "3203";
            }
        }.retry();
    }
}
