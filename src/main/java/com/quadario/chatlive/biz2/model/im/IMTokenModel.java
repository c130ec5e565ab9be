/*
 * Reply carrying connection details for the chat service: type, app id, ip and port, a sign with
 * its timestamp, a period, an admin id and a token.
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class IMTokenModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("type")
        public String type = "";
        @SerializedName("appid")
        public String appid;
        @SerializedName("ip")
        public String ip;
        @SerializedName("port")
        public int port;
        @SerializedName("sign")
        public String sign;
        @SerializedName("ts")
        public long ts;
        /**
         * period falls back to 10 when left unset; appid, ip and sign start null, and port and ts
         * start at 0.
         */
        @SerializedName("period")
        public int period = 10;

        @SerializedName("admin")
        public String admin = "";
        @SerializedName("token")
        public String token = "";
    }
}
