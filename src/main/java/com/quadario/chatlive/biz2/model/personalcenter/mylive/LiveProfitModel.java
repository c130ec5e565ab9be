/*
 * Gson target for the streaming-totals reply. data starts as an empty DataBean, so getData returns
 * a non-null bean when the key is missing, and playtime then reads as the text "0".
 */
package com.quadario.chatlive.biz2.model.personalcenter.mylive;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * The user's streaming totals.
 */
public class LiveProfitModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * How long the user streamed, as shown.
         */
        @SerializedName("playtime")
        private String playtime = "0";

        public String getPlaytime() {
            return playtime;
        }
    }
}
