/*
 * Maps a user search response into a list of user entries for BaseListModel. getListData returns
 * the live list, or an unstored empty one when data or items is null.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

public class SearchUserListModel extends BaseListModel<SearchUserListModel.DataBean.ItemsBean> {

    @SerializedName("data")
    public DataBean data;

    @Override
    public List getListData() {
        return (data != null && data.items != null) ? data.items : new ArrayList<>();
    }

    public static class DataBean {

        @SerializedName("items")
        public List<ItemsBean> items;


        /**
         * vip and svip are strings here; roomlevel has no initialiser, so like any unset int field
         * it defaults to 0.
         */
        public static class ItemsBean {
            @SerializedName("uid")
            public String uid = "";
            @SerializedName("nick")
            public String nick = "";
            @SerializedName("avatar")
            public String avatar = "";
            @SerializedName("gender")
            public String gender = "";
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
            public int roomlevel;
            @SerializedName("playstatus")
            public int playstatus = 0;

            public boolean isLive() {
                // Only playstatus 1 counts as live.
                return 1 == playstatus;
            }
        }
    }
}
