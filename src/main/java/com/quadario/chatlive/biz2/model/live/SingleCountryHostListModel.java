/*
 * Wraps one country's host list: data carries the country code, name, image and total, plus the
 * items shown in the list. getListData hands the items to the shared list base. Each item has room
 * and stream fields, a uinfo block for its user and a ts block with the pk flag.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

public class SingleCountryHostListModel extends BaseListModel {

    @SerializedName("data")
    public DataBean data;

    @Override
    public List getListData() {
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList();
    }

    public static class DataBean {
        @SerializedName("ctcode")
        public String ctcode = "";

        @SerializedName("country")
        public String country = "";

        @SerializedName("img")
        public String img = "";

        /**
         * total comes from the response and is independent of items.size(), which holds only the
         * rows in this payload.
         */
        @SerializedName("total")
        public int total = 0;

        @SerializedName("items")
        public List<ItemsBean> items = new ArrayList<>();

        public static class ItemsBean {

            @SerializedName("id")
            public String id="";

            @SerializedName("uid")
            public String uid="";

            @SerializedName("title")
            public String title="";

            @SerializedName("photo")
            public String photo="";

            @SerializedName("streamflag")
            public String streamflag="";

            @SerializedName("personnum")
            public String personnum="";

            @SerializedName("country")
            public String country="";

            @SerializedName("place")
            public String place="";

            @SerializedName("type")
            public String type="";

            @SerializedName("pull_addr")
            public String pull_addr="";

            /**
             * playstatus is an int here, so its key must hold a number.
             */
            @SerializedName("playstatus")
            public int playstatus;

            /**
             * uinfo and ts start as empty objects, so callers can read uinfo.nick or ts.isPk()
             * without a null check when those keys are absent.
             */
            @SerializedName("uinfo")
            public UinfoBean uinfo = new UinfoBean();

            @SerializedName("ts")
            public Ts ts = new Ts();

            public static class Ts {
                @SerializedName("pk")
                public int pk = 0;

                /**
                 * Only pk exactly 1 counts as true; the default 0 and any other value give false.
                 */
                public boolean isPk() {
                    return pk == 1;
                }
            }

            public static class UinfoBean {
                @SerializedName("uid")
                public String uid = "";

                @SerializedName("nick")
                public String nick = "";

                @SerializedName("avatar")
                public String avatar = "";

                @SerializedName("age")
                public int age = 0;

                @SerializedName("sign")
                public String sign = "";

                @SerializedName("vip")
                public String vip = "";

                @SerializedName("svip")
                public String svip = "";

                @SerializedName("level")
                public int level = 0;

                @SerializedName("roomlevel")
                public int roomlevel = 0;

                @SerializedName("country")
                public String country = "";

                @SerializedName("language")
                public String language = "";

                @SerializedName("gender")
                public int gender ;

                @SerializedName("online")
                public int online;

            }
        }
    }
}
