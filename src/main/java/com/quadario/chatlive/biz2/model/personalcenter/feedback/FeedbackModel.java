package com.quadario.chatlive.biz2.model.personalcenter.feedback;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /common/feedback: true when the feedback was taken.
 */
public class FeedbackModel extends BaseResponse {

    @SerializedName("data")
    private boolean data;

    public boolean isData() {
        return data;
    }
}
