/*
 * Gson maps one page of followed users into data.items, and getListData returns that list itself,
 * so setPush on a row changes the list the caller holds. Each row has the followed user's uid, the
 * live-notification flag and a profile. The profile gives age, signature, VIP levels and live
 * state.
 */
package com.quadario.chatlive.biz2.model.personalcenter.follows;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * /user/followlist and /ucenter/followlist: the users followed, one page; push "1" when their live notifications are on.
 */
public class FollowsModel extends BaseListModel<FollowsModel.DataBean.ItemsBean> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<DataBean.ItemsBean> getListData() {
        // Gson writes null over the field initializers when the JSON carries an explicit null, so
        // both data and items are checked.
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
             * An int here while Uinfo.uid is a String, so comparing the two needs a conversion
             * such as String.valueOf(getUid()).
             */
            @SerializedName("uid")
            private int uid = 0;
            /**
             * Text, not a number: compare it with "1" using equals, since == on strings tests
             * identity; it defaults to "0" when absent.
             */
            @SerializedName("push")
            private String push = "0";
            @SerializedName("uinfo")
            private Uinfo uinfo = new Uinfo();

            public int getUid() {
                return uid;
            }

            public String getPush() {
                return push;
            }

            /**
             * Changes the row in place without telling the server, so the value lasts only until
             * the page is parsed again.
             */
            public void setPush(String push) {
                this.push = push;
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
            /**
             * 1 male.
             */
            @SerializedName("gender")
            private int gender = 0;
            @SerializedName("age")
            private int age = 0;
            @SerializedName("sign")
            private String sign = "";
            @SerializedName("vip")
            private int vip = 0;
            @SerializedName("svip")
            private int svip = 0;
            /**
             * 1 while live.
             */
            @SerializedName("playstatus")
            private int playstatus = 0;

            public String getUid() {
                return uid;
            }

            public String getNick() {
                return nick;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getGender() {
                return gender;
            }

            public int getAge() {
                return age;
            }

            public String getSign() {
                return sign;
            }

            public int getVip() {
                return vip;
            }

            public int getSvip() {
                return svip;
            }

            public int getPlaystatus() {
                return playstatus;
            }
        }
    }
}
