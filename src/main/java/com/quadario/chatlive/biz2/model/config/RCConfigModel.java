/*
 * Response carrying three configuration strings, appid, navi and file, under data. data and each
 * of its fields start non-null, and the strings default to empty.
 */
package com.quadario.chatlive.biz2.model.config;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class RCConfigModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();
    public static class DataBean {

        @SerializedName("appid")
        public String appid = "";
        @SerializedName("navi")
        public String navi = "";
        @SerializedName("file")
        public String file = "";
    }
}
