/*
 * Maps a user card reply through private fields and getters. Its data holds the user's Uinfo,
 * their room Role, a list of top senders, a forbid flag and an MInfo. Each GiftRankItem reuses the
 * same Uinfo class, so a sender has the full set of profile fields even when the reply sends only
 * a few. Defaults are empty strings, 0 or empty objects, with roomlevel -1 and lv "0", so a
 * missing key never leaves a null.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's card: who they are, their numbers, their role in the room, and their top sender.
 */
public class UserCardModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("uinfo")
        private Uinfo uinfo = new Uinfo();
        @SerializedName("role")
        private Role role = new Role();
        /**
         * The order is as the reply gives it. The list is empty, not null, when the key is absent.
         */
        @SerializedName("giftranklist")
        private List<GiftRankItem> giftranklist = new ArrayList<>();
        /**
         * 1 while the user may not speak in the room.
         */
        @SerializedName("forbid")
        private int forbid = 0;
        /**
         * minfo is public while its siblings are private behind getters, so it is read and written
         * directly.
         */
        @SerializedName("minfo")
        public MInfo minfo = new MInfo();

        public Uinfo getUinfo() {
            return uinfo;
        }

        public Role getRole() {
            return role;
        }

        public List<GiftRankItem> getGiftranklist() {
            return giftranklist;
        }

        /**
         * True only for 1; any other value, including the default 0, leaves the user free to
         * speak.
         */
        public boolean isForbid() {
            return forbid == 1;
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
        @SerializedName("sign")
        private String sign = "";
        @SerializedName("country")
        private String country = "";
        @SerializedName("language")
        private String language = "";
        @SerializedName("level")
        private int level = 0;
        /**
         * Host level, -1 for a user who never hosted.
         */
        @SerializedName("roomlevel")
        private int roomlevel = -1;
        @SerializedName("vip")
        private int vip = 0;
        @SerializedName("svip")
        private int svip = 0;
        /**
         * Official account badge, empty for everyone else.
         */
        @SerializedName("blauth")
        private String blauth = "";
        /**
         * The user's guard of the room's host: "normal", "year", or empty.
         */
        @SerializedName("gdtype")
        private String gdtype = "";
        @SerializedName("follow")
        private int follow = 0;
        @SerializedName("fans")
        private int fans = 0;
        /**
         * Diamonds received, and coins sent.
         */
        @SerializedName("receive")
        private long receive = 0;
        /**
         * receive and send are longs, so totals past the int range, for example 3000000000, still
         * fit.
         */
        @SerializedName("send")
        private long send = 0;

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

        public String getSign() {
            return sign;
        }

        public String getCountry() {
            return country;
        }

        public String getLanguage() {
            return language;
        }

        public int getLevel() {
            return level;
        }

        public int getRoomlevel() {
            return roomlevel;
        }

        public int getVip() {
            return vip;
        }

        public int getSvip() {
            return svip;
        }

        public String getBlauth() {
            return blauth;
        }

        public String getGdtype() {
            return gdtype;
        }

        public int getFollow() {
            return follow;
        }

        public int getFans() {
            return fans;
        }

        public long getReceive() {
            return receive;
        }

        public long getSend() {
            return send;
        }
    }

    /**
     * The user's role in the room: "15" admin, "20" super admin, "90" host.
     */
    public static class Role {
        /**
         * lv is text, so roles are compared as strings; the default "0" matches none of the listed
         * roles.
         */
        @SerializedName("lv")
        private String lv = "0";

        public String getLv() {
            return lv;
        }
    }

    public static class GiftRankItem {
        @SerializedName("uid")
        private String uid = "";
        /**
         * This is the same Uinfo as the card's own user, so a sender with only a few keys in the
         * reply keeps the defaults for the rest, such as roomlevel -1.
         */
        @SerializedName("uinfo")
        private Uinfo uinfo = new Uinfo();

        public String getUid() {
            return uid;
        }

        public Uinfo getUinfo() {
            return uinfo;
        }
    }
}
