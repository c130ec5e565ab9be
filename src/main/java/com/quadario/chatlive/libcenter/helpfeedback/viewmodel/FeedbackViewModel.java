/*
 * Sends a user's feedback through FeedbackManager and publishes the outcome on feedbackResult for
 * an observing screen. Success posts the model the manager returns, while failure posts a new
 * FeedbackModel that carries only a numeric errCode.
 */
package com.quadario.chatlive.libcenter.helpfeedback.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.personalcenter.feedback.FeedbackModel;
import com.quadario.chatlive.biz2.personalcenter.feedback.FeedbackManager;
import com.quadario.chatlive.net2.ResultListener;

public class FeedbackViewModel extends AndroidViewModel {

    /**
     * Gets one value per submission. Observers tell an error apart only by errCode, which on
     * failure is the parsed server code or -1.
     */
    public MutableLiveData<FeedbackModel> feedbackResult = new MutableLiveData<>();

    public FeedbackViewModel(@NonNull Application application) {
        super(application);
    }

    public void submitFeedback(String userId, String content, String source) {
        // The first argument is always null. A new listener is made for each call, so every
        // submission posts its own result.
        FeedbackManager.getInstance().submitFeedback(null, userId, content, source, new ResultListener<FeedbackModel>() {
            @Override
            public void onSuccess(String requestId, FeedbackModel feedbackModel) {
                feedbackResult.setValue(feedbackModel);
            }

            @Override
            public void onError(String requestId, String errCode, String msg) {
                FeedbackModel feedbackModel = new FeedbackModel();
                try {
                    // A code such as "1002" becomes 1002. A null or non-numeric code throws and is
                    // caught, so it falls back to -1.
                    feedbackModel.errCode = Integer.parseInt(errCode);
                } catch (Exception e) {
                    feedbackModel.errCode = -1;
                }
                feedbackResult.setValue(feedbackModel);
            }
        });
    }


}
