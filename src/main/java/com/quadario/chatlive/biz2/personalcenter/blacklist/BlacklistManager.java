/*
 * Wraps the four blacklist endpoints of BlacklistApi. Each public method builds an anonymous
 * CallbackNetTask that returns a base URL, creates its Retrofit call from the captured arguments,
 * and returns a fixed code string from nextUrl. The task is then executed immediately, with the
 * caller's LifecycleOwner and ResultListener handed to its constructor. The methods share no state
 * beyond the lazily created singleton, and the code imposes no order between calls.
 */
package com.quadario.chatlive.biz2.personalcenter.blacklist;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.personalcenter.PersonalCenterManager;
import com.quadario.chatlive.biz2.personalcenter.blacklist.api.BlacklistApi;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class BlacklistManager {

    private static BlacklistManager instance;
    public static BlacklistManager getInstance(){
        if (instance == null) {
            synchronized (BlacklistManager.class) {
                // The inner null check under the class lock keeps concurrent first callers from
                // creating two instances.
                if (instance == null) {
                    instance = new BlacklistManager();
                }
            }
        }
        return instance;
    }

    /**
     * pageNo and pageNum are final because createCall in the anonymous task reads them after this
     * method returns. They go out as the pageno and pagenum query parameters.
     */
    public void loadBlacklist(final LifecycleOwner lifecycleOwner, final int pageNo, final int pageNum,
                              ResultListener<BlacklistModel> resultListener) {
        new CallbackNetTask<BlacklistModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<BlacklistModel> createCall(Retrofit retrofit) {
                // A fresh BlacklistApi proxy is made from whatever Retrofit instance the task
                // passes in, so the request is built only when the task asks for it.
                return retrofit.create(BlacklistApi.class).getBlacklist(pageNo, pageNum);
            }

            @Override
            protected String nextUrl() {
                // Each method in this class returns its own fixed string here, and the four
                // strings are all distinct.
                return "5007";
            }
        }.execute();
    }

    public void removeFromBlacklist(final LifecycleOwner lifecycleOwner, final String tgid,
                                    ResultListener<DeleteBlacklistModel> resultListener) {
        new CallbackNetTask<DeleteBlacklistModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<DeleteBlacklistModel> createCall(Retrofit retrofit) {
                // The tgid string is sent unchanged as the form field of the same name.
                return retrofit.create(BlacklistApi.class).deleteBlacklist(tgid);
            }

            @Override
            protected String nextUrl() {
                return "4401";
            }
        }.execute();
    }

    public void addToBlacklist(final LifecycleOwner lifecycleOwner, final String tgid,
                               ResultListener<DeleteBlacklistModel> resultListener) {
        new CallbackNetTask<DeleteBlacklistModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<DeleteBlacklistModel> createCall(Retrofit retrofit) {
                return retrofit.create(BlacklistApi.class).addBlacklist(tgid);
            }

            @Override
            protected String nextUrl() {
                return "5019";
            }
        }.execute();
    }

    public void checkBlacklist(final LifecycleOwner lifecycleOwner, final String tgid,
                               ResultListener<DeleteBlacklistModel> resultListener) {
        new CallbackNetTask<DeleteBlacklistModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                // Unlike the other three methods, this one returns UrlConstants.baseUrl directly,
                // so it does not follow a reassignment of PersonalCenterManager.baseUrl.
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<DeleteBlacklistModel> createCall(Retrofit retrofit) {
                return retrofit.create(BlacklistApi.class).checkBlacklistStatus(tgid);
            }

            @Override
            protected String nextUrl() {
                return "5020";
            }
        }.execute();
    }

}
