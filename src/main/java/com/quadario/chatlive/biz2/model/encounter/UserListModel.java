/*
 * Gson reply for the match and admirer lists. data.items holds one UserInListModel per person,
 * which getListData passes to the shared list base class.
 */
package com.quadario.chatlive.biz2.model.encounter;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * /friend/bothlikelist and /friend/adorerlist: matches, and the people who liked this user.
 */
public class UserListModel extends BaseListModel<UserListModel.UserInListModel> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<UserInListModel> getListData() {
        // Falls back to a new empty list when data or items is null, so a reply without items
        // reads as an empty page.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<UserInListModel> items = new ArrayList<>();
    }

    public static class UserInListModel {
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
        @SerializedName("age")
        public int age = 0;
        @SerializedName("sign")
        public String sign = "";
        /**
         * vip and svip are separate flags. isVip and isSvip treat only the value 1 as set, so 0 or
         * any other number, such as 2, counts as not set.
         */
        @SerializedName("vip")
        public int vip = 0;
        @SerializedName("svip")
        public int svip = 0;

        public boolean isVip() {
            return vip == 1;
        }

        public boolean isSvip() {
            return svip == 1;
        }
    }
}
