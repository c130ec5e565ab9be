/*
 * Gson maps the reply into data, whose score is the seat holder's total and whose items give each
 * giver's uid, amount and profile. All fields are public with no getters, so callers read and may
 * change them directly.
 */
package com.quadario.chatlive.biz2.model.party;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Who gave how much to one seat holder during a party, one page, and the total.
 */
public class PartyContributionsModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("score")
        public int score = 0;
        @SerializedName("items")
        public List<Item> items = new ArrayList<>();
    }

    public static class Item {
        @SerializedName("uid")
        public String uid = "";
        /**
         * Held as text, unlike the int total in DataBean, so it must be parsed before any
         * arithmetic; the default "0" parses to 0.
         */
        @SerializedName("score")
        public String score = "0";
        @SerializedName("uinfo")
        public Uinfo uinfo = new Uinfo();
    }

    public static class Uinfo {
        @SerializedName("avatar")
        public String avatar = "";
        /**
         * "1" male, anything else female.
         */
        @SerializedName("gender")
        public String gender = "0";
        @SerializedName("level")
        public String level = "0";
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("vip")
        public String vip = "";
        @SerializedName("svip")
        public String svip = "";
    }
}
