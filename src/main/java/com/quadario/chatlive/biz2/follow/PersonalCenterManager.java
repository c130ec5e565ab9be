/*
 * Loads a user's personal-center data through one lazily created shared instance. getPersonalInfo
 * builds a one-off CallbackNetTask bound to the caller's LifecycleOwner and points it at the main
 * base URL. The task gets its GET call from PersonalCenterService, is started with retry(), and
 * the PersonalCenterInfo result goes to the listener.
 */
package com.quadario.chatlive.biz2.follow;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class PersonalCenterManager {

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed manager.
     */
    private static volatile PersonalCenterManager instance;

    public static PersonalCenterManager getInstance() {
        if (instance == null) {
            synchronized (PersonalCenterManager.class) {
                if (instance == null) {
                    instance = new PersonalCenterManager();
                }
            }
        }
        return instance;
    }


    public void getPersonalInfo(LifecycleOwner owner, final String uid, ResultListener<PersonalCenterInfo> listener) {
        new CallbackNetTask<PersonalCenterInfo>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<PersonalCenterInfo> createCall(Retrofit retrofit) {
                // uid is captured by the anonymous task and sent as the uid query parameter.
                return retrofit.create(PersonalCenterService.class).getPersonalInfo(uid);
            }

            @Override
            protected String nextUrl() {
                return "4604";
            }
        }.retry();
    }
}
