/*
 * Maps one page of profile visitors plus the overall count, and getListData hands the items to the
 * list base. Each item has the visitor's uid, the visit time and a Uinfo with avatar, gender and
 * nick, all behind getters.
 */
package com.quadario.chatlive.biz2.model.news;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * /friend/viewerlist: who visited the user's profile, one page, and how many did in all.
 */
public class NewFriendModel extends BaseListModel<NewFriendModel.Item> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<Item> getListData() {
        // A null data or items gives a fresh empty list, so the list base never gets null.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        /**
         * total counts all visitors, not just this page, so it can exceed items.size().
         */
        @SerializedName("total")
        public int total = 0;
        @SerializedName("items")
        public List<Item> items = new ArrayList<>();
    }

    public static class Item {
        @SerializedName("uid")
        private String uid = "";
        /**
         * Seconds since 1970.
         */
        @SerializedName("addtime")
        private long addtime = 0;
        /**
         * addtime above is in seconds; multiply it by 1000 for Java milliseconds.
         */
        @SerializedName("uinfo")
        private Uinfo uinfo = new Uinfo();

        public String getUid() {
            return uid;
        }

        public long getAddtime() {
            return addtime;
        }

        public Uinfo getUinfo() {
            return uinfo;
        }
    }

    public static class Uinfo {
        @SerializedName("avatar")
        private String avatar = "";
        /**
         * gender is text here, unlike the int gender of some other models.
         */
        @SerializedName("gender")
        private String gender = "";
        @SerializedName("nick")
        private String nick = "";

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }

        public String getNick() {
            return nick;
        }
    }
}
