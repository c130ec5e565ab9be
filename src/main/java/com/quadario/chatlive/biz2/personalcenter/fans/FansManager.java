/*
 * Fetches a page of fans through a one-off CallbackNetTask. The task takes its base URL from
 * PersonalCenterManager.baseUrl, builds the FansApi call from the captured page arguments, and
 * returns a fixed code string from nextUrl.
 */
package com.quadario.chatlive.biz2.personalcenter.fans;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.biz2.personalcenter.PersonalCenterManager;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class FansManager {

    /**
     * Public, and filled in by getInstance whenever it is null.
     */
    public static FansManager instance;

    public static FansManager getInstance() {
        if (instance == null) {
            synchronized (FansManager.class) {
                instance = new FansManager();
            }
        }
        return instance;
    }


    /**
     * The final parameters let the anonymous task's createCall read pageNo and pageNum. No range
     * check is made here, so any int, including zero or a negative, is sent as is.
     */
    public void loadFans(final LifecycleOwner lifecycleOwner, final int pageNo, final int pageNum,
                         ResultListener<FansModel> resultListener) {
        new CallbackNetTask<FansModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<FansModel> createCall(Retrofit retrofit) {
                return retrofit.create(FansApi.class).getFansList(pageNo, pageNum);
            }

            @Override
            protected String nextUrl() {
                return "5014";
            }
        }.execute();
    }

}
