/*
 * Submits feedback by running an anonymous CallbackNetTask against PersonalCenterManager.baseUrl.
 * Its createCall posts text, email and img through FeedbackApi, and the caller's ResultListener is
 * passed to the task's constructor.
 */
package com.quadario.chatlive.biz2.personalcenter.feedback;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.model.personalcenter.feedback.FeedbackModel;
import com.quadario.chatlive.biz2.personalcenter.PersonalCenterManager;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class FeedbackManager {
    public static FeedbackManager instance;

    public static FeedbackManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                // Repeating the null check while holding the lock means only the first thread to
                // enter creates the instance.
                if (instance == null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }


    /**
     * lifecycleOwner need not be final because it only goes to the task constructor. text, email
     * and img must be final because createCall reads them later.
     */
    public void submitFeedback(LifecycleOwner lifecycleOwner, final String text, final String email,
                               final String img, ResultListener<FeedbackModel> resultListener) {
        new CallbackNetTask<FeedbackModel>(lifecycleOwner, resultListener) {

            @Override
            public String getDefaultUrl() {
                return PersonalCenterManager.baseUrl;
            }

            @Override
            public Call<FeedbackModel> createCall(Retrofit retrofit) {
                return retrofit.create(FeedbackApi.class).postFeedback(text, email, img);
            }

            @Override
            protected String nextUrl() {
                return "5017";
            }
        }.execute();
    }
}
