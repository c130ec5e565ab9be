/*
 * Gson bean for one ranking row: the user's uid, an int score, and a Uinfo profile. Uinfo starts
 * empty, so its text fields read as "" and age as 0 when keys are missing.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a room ranking.
 */
public class RankItemInfo {

    @SerializedName("uid")
    public String uid = "";
    @SerializedName("score")
    public int score = 0;
    @SerializedName("uinfo")
    public Uinfo uinfo = new Uinfo();

    public static class Uinfo {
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
        /**
         * vip and svip are text here and default to empty rather than "0".
         */
        @SerializedName("vip")
        public String vip = "";
        @SerializedName("svip")
        public String svip = "";
    }
}
