/*
 * Maps one page of a ranking reply, and getListData passes its rows to the list base. Each row
 * pairs a score and the follow flag with a Uinfo of the ranked user. That Uinfo's int flags are
 * read through isVip, isSvip and isLiving, each true only for the value 1.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One ranking (host income, fans or user spending, by period and region), one page.
 */
public class LiveRankListModel extends BaseListModel<LiveRankListModel.DataBean.ItemsBean> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<DataBean.ItemsBean> getListData() {
        // A null data or items, as left by a JSON null, gives a new empty list rather than null.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<ItemsBean> items = new ArrayList<>();

        public static class ItemsBean {
            /**
             * score is an int, so a value past the int range in the reply fails to parse rather
             * than being clipped.
             */
            @SerializedName("score")
            public int score = 0;
            /**
             * 1 when the current user follows this one.
             */
            @SerializedName("isfollow")
            public int isfollow = 0;
            @SerializedName("uinfo")
            public Uinfo uinfo = new Uinfo();

            public boolean isFollow() {
                return isfollow == 1;
            }
        }

        public static class Uinfo {
            @SerializedName("uid")
            public String uid = "";
            @SerializedName("nick")
            public String nick = "";
            @SerializedName("avatar")
            public String avatar = "";
            /**
             * "1" male, anything else female.
             */
            @SerializedName("gender")
            public String gender = "";
            /**
             * age defaults to 0 when the key is absent, which cannot be told apart from a sent 0.
             */
            @SerializedName("age")
            public int age = 0;
            @SerializedName("vip")
            public int vip = 0;
            @SerializedName("svip")
            public int svip = 0;
            /**
             * 1 while live.
             */
            @SerializedName("playstatus")
            public int playstatus = 0;

            public boolean isVip() {
                return vip == 1;
            }

            public boolean isSvip() {
                return svip == 1;
            }

            public boolean isLiving() {
                return playstatus == 1;
            }
        }
    }
}
