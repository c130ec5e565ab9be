/*
 * Response listing screen ads under data.items. Each ad has separate image URLs per platform, an
 * action with its value, a display timeout, and a start and end time. Every field has a default,
 * so a key missing from the response leaves an empty string or the default number.
 */
package com.quadario.chatlive.biz2.model.config;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ScreenADModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {

        @SerializedName("items")
        public List<ItemsBean> items = new ArrayList<>();

        public static class ItemsBean {

            @SerializedName("id")
            public String id = "";
            @SerializedName("title")
            public String title = "";
            @SerializedName("android_img")
            public String androidImg = "";
            @SerializedName("ios_img")
            public String iosImg = "";
            @SerializedName("ios_ximg")
            public String iosXimg = "";
            @SerializedName("act")
            public String act = "";
            @SerializedName("act_val")
            public String actVal = "";
            /**
             * Defaults to 5 when the response has no timeout key.
             */
            @SerializedName("timeout")
            public int timeout = 5;
            /**
             * Start and end times default to 0 when the response omits them.
             */
            @SerializedName("starttime")
            public long starttime = 0;
            @SerializedName("endtime")
            public long endtime = 0;
        }
    }
}
