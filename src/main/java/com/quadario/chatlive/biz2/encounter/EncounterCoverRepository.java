/*
 * Fetches and saves the encounter cover list through CoverApi. Both methods build a one-off
 * CallbackNetTask that targets UrlConstants.coverBaseUrl, not the baseUrl used by the other
 * repositories. Each creates the Retrofit call inside createCall and calls retry() on the task.
 * The result reaches the caller only through the ResultListener.
 */
package com.quadario.chatlive.biz2.encounter;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.encounter.EncounterCoverListModel;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class EncounterCoverRepository {

    /**
     * volatile so a thread skipping the lock sees a fully constructed instance.
     */
    private static volatile EncounterCoverRepository instance = null;

    public static EncounterCoverRepository getInstance() {
        if (instance == null) {
            synchronized (EncounterCoverRepository.class) {
                if (instance == null) {
                    instance = new EncounterCoverRepository();
                }
            }
        }
        return instance;
    }

    public void fetchCoverList(LifecycleOwner lifecycleOwner, ResultListener<EncounterCoverListModel> resultListener) {
        new CallbackNetTask<EncounterCoverListModel>(lifecycleOwner, resultListener) {

            // Cover requests use the coverBaseUrl constant, separate from baseUrl; both methods
            // here must agree on it.
            @Override
            public String getDefaultUrl() {
                return UrlConstants.coverBaseUrl;
            }

            @Override
            public Call<EncounterCoverListModel> createCall(Retrofit retrofit) {
                return retrofit.create(CoverApi.class).getCoverList();
            }

            @Override
            protected String nextUrl() {
                return "4105";
            }
        }.retry();
    }

    /**
     * coverList is forwarded unchanged as one form field, so any encoding of several covers into
     * that string is up to the caller.
     */
    public void saveCoverList(LifecycleOwner lifecycleOwner, String coverList, ResultListener<BaseResponse> resultListener) {
        new CallbackNetTask<BaseResponse>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.coverBaseUrl;
            }

            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(CoverApi.class).saveCoverList(coverList);
            }

            @Override
            protected String nextUrl() {
                return "4106";
            }
        }.retry();
    }

}
