package com.quadario.chatlive.biz2.personalcenter.feedback;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.personalcenter.feedback.FeedbackModel;

/**
 * Declares a single form POST that sends the feedback text, an email and an img string as the
 * fields text, email and img.
 */
public interface FeedbackApi {

    @FormUrlEncoded
    @POST("/common/feedback")
    Call<FeedbackModel> postFeedback(@Field("text") String text, @Field("email") String email, @Field("img") String img);
}
