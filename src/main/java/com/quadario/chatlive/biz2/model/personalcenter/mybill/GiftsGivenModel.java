/*
 * Maps one page of a gifts-sent reply, parsed by Gson, into rows that the generic list base reads
 * through getListData. Each row names the gift, the count, the time and the receiving user. Every
 * field starts with a default, so a key absent from the JSON leaves an empty string, a zero or an
 * empty User rather than null.
 */
package com.quadario.chatlive.biz2.model.personalcenter.mybill;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts this user sent, one page.
 */
public class GiftsGivenModel extends BaseListModel<GiftsGivenModel.DataBean> {

    @SerializedName("data")
    public List<DataBean> data = new ArrayList<>();

    /**
     * Returns the parsed list itself, so changes the caller makes reach this model. Only an
     * explicit JSON null for data leaves it null, and then a new empty list is made on each call.
     */
    @Override
    public List<DataBean> getListData() {
        if (data != null) {
            return data;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("gift_id")
        private String gift_id = "";
        @SerializedName("quantity")
        private int quantity = 0;
        /**
         * Seconds since 1970, as text.
         */
        @SerializedName("time")
        private String time = "0";
        @SerializedName("to_user")
        private User to_user = new User();

        public String getGift_id() {
            return gift_id;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getTime() {
            return time;
        }

        public User getTo_user() {
            return to_user;
        }
    }

    public static class User {
        @SerializedName("uid")
        private String uid = "";
        @SerializedName("nickname")
        private String nickname = "";
        @SerializedName("avatar")
        private String avatar = "";
        @SerializedName("gender")
        private String gender = "";

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }
    }
}
