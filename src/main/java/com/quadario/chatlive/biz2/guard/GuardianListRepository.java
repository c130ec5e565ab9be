/*
 * Loads pages of the guardian list through GuardianListApi with a fixed page size, handing each
 * request to a CallbackNetTask that reports to the caller's ResultListener.
 */
package com.quadario.chatlive.biz2.guard;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.guard.GuardianListModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class GuardianListRepository {

    private static volatile GuardianListRepository instance;

    /**
     * Sent as pagenum on every request, so callers choose only the page: pageNo 3 yields pageno=3
     * and pagenum=20.
     */
    private final int pageSize = 20;

    /**
     * Lazily creates the shared instance, with a second null test under the class lock so two
     * threads that both saw null do not each build one.
     */
    public static GuardianListRepository getInstance() {
        if (instance==null){
            synchronized (GuardianListRepository.class){
                if (instance==null){
                    instance = new GuardianListRepository();
                }
            }
        }
        return instance;
    }

    public void loadGuardianList(LifecycleOwner owner, String hostId, int pageNo, ResultListener<GuardianListModel> listener){
        new CallbackNetTask<GuardianListModel> (owner, listener){

            @Override
            public Call<GuardianListModel> createCall(Retrofit retrofit) {
                return retrofit.create(GuardianListApi.class).getGuardianList(hostId, pageNo, pageSize);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                // Returns the same code, 9003, as GuardRepository.loadGuardList, which calls the
                // same /guard/list path.
                return "9003";
            }
        }.retry();

    }

}
