/*
 * Gson builds a tree from the reply. data holds the shared UserInfo, a Detail with the VIP and
 * SVIP end times, and a Number with follower, following and visitor counts. Number also holds two
 * Exp level records, one as a user and one as a host. Every nested object and field starts with a
 * value, so absent keys read as zero or "0" rather than null.
 */
package com.quadario.chatlive.biz2.model.personalcenter;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /user/myinfo for the mine tab: the user, VIP ends, counts and both levels.
 */
public class PersonalCenterModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("uinfo")
        private UserInfo uinfo = new UserInfo();
        @SerializedName("detail")
        private Detail detail = new Detail();
        @SerializedName("number")
        private Number number = new Number();

        public UserInfo getUinfo() {
            return uinfo;
        }

        public Detail getDetail() {
            return detail;
        }

        public Number getNumber() {
            return number;
        }
    }

    public static class Detail {
        /**
         * When VIP and SVIP end, seconds since 1970 as text.
         */
        @SerializedName("vip_end")
        private String vip_end = "0";
        /**
         * Same text form as vip_end, so parse it with Long.parseLong before comparing it with the
         * current time in seconds; the default "0" parses to 0.
         */
        @SerializedName("svip_end")
        private String svip_end = "0";

        public String getVip_end() {
            return vip_end;
        }

        public String getSvip_end() {
            return svip_end;
        }
    }

    /**
     * Named Number, so inside this file it hides java.lang.Number, and the JDK class must be
     * written by its full name here.
     */
    public static class Number {
        @SerializedName("fans")
        private int fans = 0;
        @SerializedName("follow")
        private int follow = 0;
        /**
         * Visitors.
         */
        @SerializedName("view")
        private int view = 0;
        @SerializedName("userexp")
        private Exp userexp = new Exp();
        @SerializedName("hostexp")
        private Exp hostexp = new Exp();

        public int getFans() {
            return fans;
        }

        public int getFollow() {
            return follow;
        }

        public int getView() {
            return view;
        }

        public Exp getUserexp() {
            return userexp;
        }

        public Exp getHostexp() {
            return hostexp;
        }
    }

    /**
     * A level and the experience in it: current, and where the level starts and ends.
     */
    public static class Exp {
        @SerializedName("level")
        private int level = 0;
        /**
         * current, min and max are text and need parsing first. For progress within the level,
         * take (current - min) / (max - min): current 150, min 100 and max 300 give 50 of 200, a
         * quarter. Check max against min first, because when they are equal this divides by zero.
         */
        @SerializedName("current")
        private String current = "0";
        @SerializedName("min")
        private String min = "0";
        @SerializedName("max")
        private String max = "0";

        public int getLevel() {
            return level;
        }

        public String getCurrent() {
            return current;
        }

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }
    }
}
