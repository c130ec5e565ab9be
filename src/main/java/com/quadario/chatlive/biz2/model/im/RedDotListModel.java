/*
 * Reply of six integer counters (like, receivegift, support, comment, view and sysmsg), each zero
 * by default.
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class RedDotListModel extends BaseResponse {

    /**
     * data has no default, so it stays null until the reply supplies it.
     */
    @SerializedName("data")
    public DataBean data;

    public static class DataBean {

        @SerializedName("like")
        public int like = 0;
        @SerializedName("receivegift")
        public int receivegift = 0;
        @SerializedName("support")
        public int support = 0;
        @SerializedName("comment")
        public int comment = 0;
        @SerializedName("view")
        public int view = 0;
        @SerializedName("sysmsg")
        public int sysmsg = 0;
    }
}
