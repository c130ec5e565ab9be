/*
 * Posts a room share through RoomShareApi inside a CallbackNetTask, with the result delivered as a
 * RquestShareModel to the caller's ResultListener.
 */
package com.quadario.chatlive.biz2.im;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.im.RquestShareModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class RoomShareRepository {

    private static RoomShareRepository instance;

    /**
     * Lazily creates the shared instance; the second null check, done while holding the class
     * lock, keeps a thread that waited for the lock from building another repository.
     */
    public static RoomShareRepository getInstance(){
        if (instance == null) {
            synchronized (RoomShareRepository.class) {
                if (instance == null) {
                    instance = new RoomShareRepository();
                }
            }
        }
        return instance;
    }

    /**
     * All four share arguments are forwarded unchanged in the same order the API declares them, so
     * swapping hostid and rcid here would send each id under the other's field name.
     */
    public void shareRoom(LifecycleOwner owner, String share_type, String hostid, String rcid, String type, ResultListener<RquestShareModel> listener){
        new CallbackNetTask<RquestShareModel>(owner, listener) {
            @Override
            public Call<RquestShareModel> createCall(Retrofit retrofit) {
                return retrofit.create(RoomShareApi.class).shareRoom(share_type, hostid, rcid, type);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "3000";
            }
        }.retry();
    }
}
