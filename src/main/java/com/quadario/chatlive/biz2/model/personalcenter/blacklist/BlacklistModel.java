/*
 * Gson maps one page of blocked users into data.items, and getListData returns that list as the
 * page's rows, or a new empty list when data or items is null. Each item holds the blocked user's
 * uid, the block time and a small profile.
 */
package com.quadario.chatlive.biz2.model.personalcenter.blacklist;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * /black/list: the users this user blocked, one page.
 */
public class BlacklistModel extends BaseListModel<BlacklistModel.DataBean.ItemsBean> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<DataBean.ItemsBean> getListData() {
        // Gson writes null over the field initializers when the JSON carries an explicit null, so
        // both data and items are checked before the list is returned.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<ItemsBean> items = new ArrayList<>();

        /**
         * Nested inside DataBean, so its full name is BlacklistModel.DataBean.ItemsBean, the type
         * argument given to BaseListModel above.
         */
        public static class ItemsBean {
            @SerializedName("uid")
            private String uid = "";
            /**
             * When the user was blocked, seconds since 1970.
             */
            @SerializedName("addtime")
            private long addtime = 0;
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
            @SerializedName("uid")
            private String uid = "";
            @SerializedName("nick")
            private String nick = "";
            @SerializedName("avatar")
            private String avatar = "";
            @SerializedName("gender")
            private String gender = "";

            public String getUid() {
                return uid;
            }

            public String getNick() {
                return nick;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getGender() {
                return gender;
            }
        }
    }
}
