package com.quadario.chatlive.biz2.model.pay;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of an Alipay order: the signed order string for the Alipay app.
 */
public class ALiPayMsgModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("sign")
        private String sign = "";

        public String getSign() {
            return sign;
        }
    }
}
