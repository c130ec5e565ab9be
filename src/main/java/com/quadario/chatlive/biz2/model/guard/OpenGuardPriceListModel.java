package com.quadario.chatlive.biz2.model.guard;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * /guard/buyitems: the guard plans a user can buy for a host.
 */
public class OpenGuardPriceListModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("items")
        public List<ItemBean> items = new ArrayList<>();
    }

    public static class ItemBean {
        /**
         * "normal" or "year".
         */
        @SerializedName("gdtype")
        public String gdtype = "";
        @SerializedName("timenum")
        public int timenum = 0;
        /**
         * "day", "month" or "year".
         */
        @SerializedName("timetype")
        public String timetype = "";
        /**
         * "1" marks the plan shown with a corner flag.
         */
        @SerializedName("eprc")
        public String eprc = "";
        /**
         * Discount shown in the corner when above 0.
         */
        @SerializedName("reduce")
        public String reduce = "0";
        /**
         * The price to pay now.
         */
        @SerializedName("current")
        public String current = "";
    }
}
