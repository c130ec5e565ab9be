/*
 * Runs the follow-related requests of FollowsApi. Each public method creates an anonymous
 * CallbackNetTask and points it at PersonalCenterManager.baseUrl. The task builds the matching
 * Retrofit call from the captured arguments in createCall and returns a fixed string from nextUrl,
 * then executes immediately. The caller's LifecycleOwner and ResultListener are handed to the
 * task. The only shared state is the lazily created singleton, and the code needs no particular
 * order between calls.
 */
package com.quadario.chatlive.biz2.personalcenter.follows;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import com.quadario.chatlive.biz2.personalcenter.PersonalCenterManager;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class FollowsManager {

    public static FollowsManager instance;

    public static FollowsManager getInstance() {
        if (instance == null) {
            synchronized (FollowsManager.class) {
                // The check is repeated under the class lock so two threads arriving together
                // create just one manager.
                if (instance == null) {
                    instance = new FollowsManager();
                }
            }
        }

        return instance;
    }

    /**
     * Lists follows by page. pageNo and pageNum are final so createCall in the anonymous subclass
     * can capture them.
     */
    public void loadFollows(final LifecycleOwner lifecycleOwner, final int pageNo, final int pageNum,
                            ResultListener<FollowsModel> resultListener) {
        new CallbackNetTask<FollowsModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<FollowsModel> createCall(Retrofit retrofit) {
                return retrofit.create(FollowsApi.class).getFollowsList(pageNo, pageNum);
            }

            @Override
            protected String nextUrl() {
                // loadUserFollows returns this same string, so the two list requests give the task
                // an identical value here.
                return "5013";
            }
        }.execute();
    }

    /**
     * Differs from loadFollows only in the endpoint and the extra uid query parameter. Its nextUrl
     * gives the same string.
     */
    public void loadUserFollows(final LifecycleOwner lifecycleOwner, final String uid,
                                final int pageNo, final int pageNum, ResultListener<FollowsModel> resultListener) {
        new CallbackNetTask<FollowsModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<FollowsModel> createCall(Retrofit retrofit) {
                return retrofit.create(FollowsApi.class).getUserFollowsList(uid, pageNo, pageNum);
            }

            @Override
            protected String nextUrl() {
                return "5013";
            }
        }.execute();
    }

    /**
     * userId is sent as the hostid form field of /user/followdel.
     */
    public void unfollow(final LifecycleOwner lifecycleOwner, final String userId,
                         ResultListener<FollowCommonModel> resultListener) {
        new CallbackNetTask<FollowCommonModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<FollowCommonModel> createCall(Retrofit retrofit) {
                // A new FollowsApi proxy is created on each call from the Retrofit instance the
                // task supplies, and nothing is cached in the manager.
                return retrofit.create(FollowsApi.class).unfollowUser(userId);
            }

            @Override
            protected String nextUrl() {
                // unfollow and follow return different strings here, and so do the two push
                // methods.
                return "4202";
            }
        }.execute();
    }

    public void follow(final LifecycleOwner lifecycleOwner, final String userId,
                       ResultListener<FollowCommonModel> resultListener) {
        new CallbackNetTask<FollowCommonModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<FollowCommonModel> createCall(Retrofit retrofit) {
                // position is always sent as an empty string here, so the field appears in the
                // form body with no value.
                return retrofit.create(FollowsApi.class).addFollow(userId, "");
            }

            @Override
            protected String nextUrl() {
                return "4201";
            }
        }.execute();
    }

    /**
     * Both push methods send userId as hostid and differ only in the path and in the string from
     * nextUrl.
     */
    public void enablePushNotifications(final LifecycleOwner lifecycleOwner, final String userId,
                                        ResultListener<FollowCommonModel> resultListener) {
        new CallbackNetTask<FollowCommonModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<FollowCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(FollowsApi.class).enablePush(userId);
            }

            @Override
            protected String nextUrl() {
                return "5021";
            }
        }.execute();
    }

    public void disablePushNotifications(final LifecycleOwner lifecycleOwner, final String userId,
                                        ResultListener<FollowCommonModel> resultListener) {
        new CallbackNetTask<FollowCommonModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<FollowCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(FollowsApi.class).disablePush(userId);
            }

            @Override
            protected String nextUrl() {
                return "5022";
            }
        }.execute();
    }

}
