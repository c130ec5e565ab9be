/*
 * Maps a user-list response whose data holds a page of user entries plus an optional banner block.
 * getListData feeds the entries to BaseListModel, and getBannerList exposes the banner entries.
 * Each accessor returns a fresh, unstored empty list when the enclosing objects are missing.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FriendUserListModel extends BaseListModel<FriendUserListModel.UserInListModel> {

    @SerializedName("data")
    public Data data;

    @Override
    public List getListData() {
        return (data != null && data.items != null) ? data.items : new ArrayList<>();
    }

    public List<BannerBean> getBannerList() {
        // Checks data and banner for null, then returns the banner's own items list as held, not a
        // copy.
        return (data != null && data.banner != null) ? data.banner.items : new ArrayList<>();
    }

    public static class Data {

        @SerializedName("banner")
        public Banner banner;

        @SerializedName("items")
        public List<UserInListModel> items;
    }

    public static class Banner {
        @SerializedName("items")
        List<BannerBean> items = new ArrayList<>(4);
    }

    /**
     * Equality uses img, act and actVal inherited from AdBean, ignoring any other AdBean fields;
     * the getClass test keeps a BannerBean unequal to a plain AdBean or any subclass.
     */
    public static class BannerBean extends AdBean {

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BannerBean that = (BannerBean) o;
            return Objects.equals(img, that.img) &&
                    Objects.equals(act, that.act) &&
                    Objects.equals(actVal, that.actVal);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, so equal banners always produce
            // equal hash codes.
            return Objects.hash(img, act, actVal);
        }

        @Override
        public String toString() {
            return "BannerBean{" +
                    "img='" + img + '\'' +
                    ", act='" + act + '\'' +
                    ", actVal='" + actVal + '\'' +
                    '}';
        }
    }

    /**
     * vip and svip are int flags here, tested against 1, unlike the string fields in the other
     * user beans; gender has no default and stays null when the JSON lacks it.
     */
    public static class UserInListModel {

        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("avatar")
        public String avatar = "";

        //用户性别 1：男 2：女
        @SerializedName("gender")
        public String gender;
        @SerializedName("age")
        public int age = 0;
        @SerializedName("sign")
        public String sign = "";
        @SerializedName("online")
        public int online = 0;
        @SerializedName("vip")
        public int vip = 0;
        @SerializedName("svip")
        public int svip = 0;
        @SerializedName("level")
        public int level = 0;
        @SerializedName("roomlevel")
        public int roomlevel = 0;
        @SerializedName("country")
        public String country = "";
        @SerializedName("language")
        public String language = "";
        @SerializedName("playstatus")
        public int playstatus = 0;
        @SerializedName("ml")
        public int ml = 0;// 是否是名人

        public boolean isSvip() {
            return 1 == svip;
        }

        public boolean isVip() {
            return 1 == vip;
        }

        public boolean isMale() {
            // The constant-first equals makes a null gender read as not male instead of throwing.
            return "1".equals(gender);
        }

        public boolean isOnline() {
            return online == 1;
        }

        public boolean isLive() {
            // Only playstatus 1 counts as live; every other value, including 0, returns false.
            return playstatus == 1;
        }

        public boolean isMl() {
            return ml == 1;
        }
    }
}
