/*
 * Maps a page of country groups, each with its code, name, image, total host count and a short
 * list of hosts, and getListData hands the groups to the list base. Hosts carry their own nested
 * Uinfo and Ts. These are separate from the same-named classes in the other live models and hold
 * fewer fields: here gender is an int and Ts only has the PK flag.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Live hosts grouped by country, a page of countries.
 */
public class MultiCountryHostListModel extends BaseListModel<MultiCountryHostListModel.DataBean.CountryHostGroupBean> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<DataBean.CountryHostGroupBean> getListData() {
        // Falls back to a fresh empty list when data or items is null, so the group list can
        // always be iterated.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<CountryHostGroupBean> items = new ArrayList<>();

        /**
         * One country with its first hosts; the country page shows them all.
         */
        public static class CountryHostGroupBean {
            @SerializedName("ctcode")
            public String ctcode = "";
            @SerializedName("country")
            public String country = "";
            @SerializedName("img")
            public String img = "";
            /**
             * total is the country's whole host count as the reply gives it, so it can exceed
             * items.size(); for example, total 12 with 4 items leaves 8 hosts reachable only from
             * the country page.
             */
            @SerializedName("total")
            public int total = 0;
            @SerializedName("items")
            public List<ItemsBean> items = new ArrayList<>();

            public static class ItemsBean {
                @SerializedName("uid")
                public String uid = "";
                @SerializedName("photo")
                public String photo = "";
                @SerializedName("country")
                public String country = "";
                @SerializedName("personnum")
                public String personnum = "0";
                /**
                 * 1 while live.
                 */
                @SerializedName("playstatus")
                public int playstatus = 0;
                @SerializedName("pull_addr")
                public String pull_addr = "";
                @SerializedName("uinfo")
                public Uinfo uinfo = new Uinfo();
                @SerializedName("ts")
                public Ts ts = new Ts();
            }

            public static class Uinfo {
                @SerializedName("nick")
                public String nick = "";
                @SerializedName("gender")
                public int gender = 0;
                @SerializedName("vip")
                public int vip = 0;
                @SerializedName("svip")
                public int svip = 0;
            }

            public static class Ts {
                @SerializedName("pk")
                public int pk = 0;

                public boolean isPk() {
                    return pk == 1;
                }
            }
        }
    }
}
