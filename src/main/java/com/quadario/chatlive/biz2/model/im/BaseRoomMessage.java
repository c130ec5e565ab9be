package com.quadario.chatlive.biz2.model.im;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A message shown in a room's message list. The item type picks how it is drawn: 0 unforbid,
 * 1 chat, 2 follow, 3 enter, 4 share, 5 add admin, 6 revoke admin, 7 gift, 8 system, 9 follow
 * request, 10 forbid, 11 gift tip, 12 common system, 13 template, 14 guard.
 */
public abstract class BaseRoomMessage implements MultiItemEntity {

    /**
     * Who caused the message; empty for messages the app makes itself.
     */
    @SerializedName("from")
    public From from = new From();

    public static class From {
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("avatar")
        public String avatar = "";
        @SerializedName("level")
        public int level = 0;
        @SerializedName("vip")
        public int vip = 0;
        @SerializedName("svip")
        public int svip = 0;
        /**
         * Medal ids, drawn before the name.
         */
        @SerializedName("medal")
        public List<String> medal = new ArrayList<>();
        /**
         * The sender's role in this room.
         */
        @SerializedName("role")
        public Role role = new Role();
        /**
         * Official account badge ("blkf", "blvip", ...), empty for everyone else.
         */
        @SerializedName("blauth")
        public String blauth = "";
        /**
         * The sender's guard of this room's host: "normal", "year", or empty.
         */
        @SerializedName("gdtype")
        public String gdtype = "";
        /**
         * The car the sender enters the room with, a gift id; "0" or empty for none.
         */
        @SerializedName("enter")
        public String enter = "";

        public boolean isNormalGuard() {
            return Guard.TYPE_NORMAL.equals(gdtype);
        }

        public boolean isZhiZunGuard() {
            return Guard.TYPE_YEAR.equals(gdtype);
        }
    }

    public static class Role {
        /**
         * 15 room admin, 20 host; above 15 draws the name in the role colour.
         */
        @SerializedName("lv")
        public int lv = 0;
    }
}
