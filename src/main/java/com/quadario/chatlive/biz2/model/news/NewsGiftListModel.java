/*
 * Gson turns one page of the received-gift reply into this model: data holds the items list, and
 * getListData returns it as the page's rows. Each item carries the sender's uid, the gift id, the
 * quantity, the send time and a nested sender profile. Every field has a default, so a missing key
 * reads as "" or 0.
 */
package com.quadario.chatlive.biz2.model.news;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * /gift/receivelist: gifts the user received, one page.
 */
public class NewsGiftListModel extends BaseListModel<NewsGiftListModel.Item> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    /**
     * Returns the parsed list itself, not a copy, so a caller that changes it changes this model;
     * a new empty list comes back when data or items is null.
     */
    @Override
    public List<Item> getListData() {
        // Both null checks matter because Gson writes null over a field initializer when the JSON
        // holds an explicit null, as in {"data":null}.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<Item> items = new ArrayList<>();
    }

    public static class Item {
        @SerializedName("from_uid")
        private String from_uid = "";
        @SerializedName("gift_id")
        private String gift_id = "";
        @SerializedName("quantity")
        private int quantity = 0;
        /**
         * Seconds since 1970.
         */
        @SerializedName("time")
        private long time = 0;
        /**
         * The sender.
         */
        @SerializedName("uinfo")
        private Uinfo uinfo = new Uinfo();

        public String getFrom_uid() {
            return from_uid;
        }

        public String getGift_id() {
            return gift_id;
        }

        public int getQuantity() {
            return quantity;
        }

        public long getTime() {
            return time;
        }

        public Uinfo getUinfo() {
            return uinfo;
        }
    }

    public static class Uinfo {
        @SerializedName("uid")
        private String uid = "";
        @SerializedName("avatar")
        private String avatar = "";
        @SerializedName("gender")
        private String gender = "";
        @SerializedName("nick")
        private String nick = "";

        public String getUid() {
            return uid;
        }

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
