/*
 * Gson reads the payment parameters the server prepared into data, and each getter hands one back
 * unchanged for building the pay request in the app.
 */
package com.quadario.chatlive.biz2.model.pay;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of a WeChat order: what the WeChat app needs to pay it.
 */
public class WeChatPayMsgModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    /**
     * Every field starts as "" or 0, so a missing key never gives null, though an explicit JSON
     * null still does for the string fields.
     */
    public static class DataBean {
        @SerializedName("appid")
        private String appid = "";
        @SerializedName("mch_id")
        private String mch_id = "";
        @SerializedName("nonce_str")
        private String nonce_str = "";
        @SerializedName("prepay_id")
        private String prepay_id = "";
        @SerializedName("sign")
        private String sign = "";
        /**
         * Read as a long and left at 0 when the key is absent, so a 0 here means the reply carried
         * no timestamp.
         */
        @SerializedName("timestamp")
        private long timestamp = 0;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getSign() {
            return sign;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
