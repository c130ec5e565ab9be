package com.quadario.chatlive.biz2.model.slot;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * The room's lucky score now, polled while the slot machine is open.
 */
public class SlotLuckyScoreModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("score")
        public String score = "0";
    }
}
