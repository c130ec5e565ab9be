package com.quadario.chatlive.biz2.personalcenter.feedback;

import c.b.c_2;
import c.b.e_2;
import c.b.o;
import c.b_2;

import com.quadario.chatlive.biz2.model.personalcenter.feedback.FeedbackModel;

public interface FeedbackApi {

    /**
     * All three values are sent together, under the keys text, email and img.
     */
    @e_2
    @o(a = "/common/feedback")
    b_2<FeedbackModel> postFeedback(@c_2(a = "text") String text, @c_2(a = "email") String email, @c_2(a = "img") String img);
}
