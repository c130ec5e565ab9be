/*
 * Holds the shared base URL and issues the my-info request. The request is a one-off
 * CallbackNetTask whose overrides supply the base URL, the Retrofit call and a fixed code string,
 * and which is then executed at once. The other personal-center managers read baseUrl from here
 * too.
 */
package com.quadario.chatlive.biz2.personalcenter;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.PersonalCenterModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class PersonalCenterManager {

    /**
     * Public and non-final, and each task reads it when getDefaultUrl runs. Reassigning it
     * therefore redirects later requests from every manager that returns
     * PersonalCenterManager.baseUrl.
     */
    public static String baseUrl = UrlConstants.baseUrl;
    public static String fallbackUrl = UrlConstants.fallbackUrl;

    private static PersonalCenterManager instance;

    public static PersonalCenterManager getInstance() {
        if (instance == null) {
            synchronized (PersonalCenterManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new PersonalCenterManager();
                }
            }
        }
        return instance;
    }

    public void loadMyInfo(final LifecycleOwner lifecycleOwner, final String extra, ResultListener<PersonalCenterModel> resultListener) {
        new CallbackNetTask<PersonalCenterModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return baseUrl;
            }

            @Override
            public Call<PersonalCenterModel> createCall(Retrofit retrofit) {
                return retrofit.create(PersonalCenterApi.class).getMyInfo(extra);
            }

            @Override
            protected String nextUrl() {
                return "5001";
            }
        }.execute();
    }

}
