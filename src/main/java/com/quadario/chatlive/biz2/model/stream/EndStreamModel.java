/*
 * Gson target for the end-of-stream reply. data starts as an empty DataBean, and both counts are
 * text that defaults to "0", so a missing key still shows a number.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /anchor/endlive: what the stream brought.
 */
public class EndStreamModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("newfans")
        public String newfans = "0";
        @SerializedName("receive")
        public String receive = "0";
    }
}
