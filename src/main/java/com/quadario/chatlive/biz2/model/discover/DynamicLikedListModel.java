/*
 * Parses the users who liked a post under data.items. Each entry has ids, add time, text and the
 * liker's nick, avatar, gender, age, vip and svip.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

public class DynamicLikedListModel extends BaseListModel<DynamicLikedListModel.DataBean.LikedBean> {

    @SerializedName("data")
    public DataBean data;

    /**
     * Returns data.items when both data and items are set. Otherwise it returns a fresh empty list
     * on each call, so writes to that list are lost.
     */
    @Override
    public List getListData() {
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList();
    }


    public static class DataBean {
        @SerializedName("items")
        public List<LikedBean> items;

        public static class LikedBean {

            @SerializedName("id")
            public String id = "";
            @SerializedName("rcid")
            public String rcid = "";
            @SerializedName("uid")
            public String uid = "";
            @SerializedName("tid")
            public String tid = "";
            /**
             * addtime is a String here, unlike the long in the comment beans, so it must be parsed
             * before any numeric comparison.
             */
            @SerializedName("addtime")
            public String addtime = "";
            @SerializedName("text")
            public String text = "";
            @SerializedName("nick")
            public String nick = "";
            @SerializedName("avatar")
            public String avatar = "";
            @SerializedName("gender")
            public String gender = "";
            @SerializedName("age")
            public int age = 0;
            @SerializedName("vip")
            public String vip = "";
            @SerializedName("svip")
            public String svip = "";

        }
    }
}
