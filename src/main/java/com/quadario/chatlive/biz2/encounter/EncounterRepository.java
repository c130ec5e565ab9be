/*
 * Requests the encounter list and sends likes through EncounterApi. Each call builds an anonymous
 * CallbackNetTask bound to the caller's LifecycleOwner and ResultListener. The task supplies
 * UrlConstants.baseUrl, creates the Retrofit call in createCall and is started with retry(). Apart
 * from its singleton, the repository keeps no state.
 */
package com.quadario.chatlive.biz2.encounter;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class EncounterRepository {

    /**
     * volatile so a thread skipping the lock sees a fully constructed instance.
     */
    private static volatile EncounterRepository instance = null;

    public static EncounterRepository getInstance() {
        if (instance == null) {
            synchronized (EncounterRepository.class) {
                if (instance == null) {
                    instance = new EncounterRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Always passes index 0 to getEncounterList; callers cannot choose another index through this
     * method.
     */
    public void fetchEncounters(LifecycleOwner lifecycleOwner, ResultListener<EncounterModel> resultListener) {
        new CallbackNetTask<EncounterModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<EncounterModel> createCall(Retrofit retrofit) {
                return retrofit.create(EncounterApi.class).getEncounterList(0);
            }

            @Override
            protected String nextUrl() {
                return "4101";
            }
        }.retry();
    }

    /**
     * superLike is sent unchanged as the super form field, and uniqueId as likeuid.
     */
    public void doLike(LifecycleOwner lifecycleOwner, String uniqueId, int superLike, ResultListener<DoLikeResponse> resultListener) {
        new CallbackNetTask<DoLikeResponse>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<DoLikeResponse> createCall(Retrofit retrofit) {
                return retrofit.create(EncounterApi.class).doLike(uniqueId, superLike);
            }

            @Override
            protected String nextUrl() {
                return "4102";
            }
        }.retry();
    }

}
