/*
 * Holds the discover tab header as Gson reads it from the reply. Its data carries three rankings
 * of the same shape plus a country list. Each ranking is a wrapper whose items hold only a uid and
 * an avatar, and the three getters unwrap those wrappers so callers reach the rows directly. Every
 * field starts as an empty object, list or string, so a reply that leaves a key out still yields
 * empty values instead of null.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Head of the discover tab: the top three of each ranking, and the countries to browse.
 */
public class LiveDiscoverHeaderModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("rankhost")
        public RankListBean rankhost = new RankListBean();
        @SerializedName("rankfans")
        public RankListBean rankfans = new RankListBean();
        @SerializedName("rankuser")
        public RankListBean rankuser = new RankListBean();
        @SerializedName("countrylist")
        public List<CountryListBean> countrylist = new ArrayList<>();

        /**
         * Hosts with the most income.
         */
        public List<RankListBean.ItemsBean> getRankHost() {
            // Falls back to a fresh empty list only when the ranking wrapper itself is null.
            // Otherwise the list returned is the model's own, so changes to it show in the model.
            return rankhost != null ? rankhost.items : new ArrayList<RankListBean.ItemsBean>();
        }

        /**
         * Hosts with the most fans.
         */
        public List<RankListBean.ItemsBean> getRankFans() {
            return rankfans != null ? rankfans.items : new ArrayList<RankListBean.ItemsBean>();
        }

        /**
         * Users who sent the most.
         */
        public List<RankListBean.ItemsBean> getRankUser() {
            return rankuser != null ? rankuser.items : new ArrayList<RankListBean.ItemsBean>();
        }

        public static class RankListBean {
            @SerializedName("items")
            public List<ItemsBean> items = new ArrayList<>();

            public static class ItemsBean {
                @SerializedName("uid")
                public String uid = "";
                @SerializedName("avatar")
                public String avatar = "";
            }
        }

        public static class CountryListBean {
            @SerializedName("ctcode")
            public String ctcode = "";
            @SerializedName("country")
            public String country = "";
            @SerializedName("img")
            public String img = "";
        }
    }
}
