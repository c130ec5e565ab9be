/*
 * Maps one page of recommended rooms, and getListData hands the rows to the list base. A row is
 * either the party entry or a room, told apart by type. A room adds a nested Uinfo for its host
 * and a Ts whose PK and party flags are each true only at 1. These nested classes are distinct
 * from the like-named ones in other live models.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended rooms, one page; a "party" item stands for the party room list.
 */
public class RecommendListModel extends BaseListModel<RecommendListModel.RecommendModel> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<RecommendModel> getListData() {
        // Either a null data or null items, as a JSON null leaves them, returns a fresh empty
        // list.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<RecommendModel> items = new ArrayList<>();
    }

    public static class RecommendModel {
        /**
         * "party" for the party entry, otherwise a live room.
         */
        @SerializedName("type")
        public String type = "";
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("title")
        public String title = "";
        @SerializedName("photo")
        public String photo = "";
        @SerializedName("country")
        public String country = "";
        @SerializedName("place")
        public String place = "";
        @SerializedName("personnum")
        public String personnum = "0";
        /**
         * "1" while live.
         */
        @SerializedName("playstatus")
        public String playstatus = "";
        /**
         * playstatus above is text while the Ts flags are ints, so compare it with "1" and the
         * flags with 1.
         */
        @SerializedName("pull_addr")
        public String pull_addr = "";
        @SerializedName("uinfo")
        public Uinfo uinfo = new Uinfo();
        @SerializedName("ts")
        public Ts ts = new Ts();
    }

    public static class Uinfo {
        @SerializedName("nick")
        public String nick = "";
        /**
         * 1 male.
         */
        @SerializedName("gender")
        public int gender = 0;
        @SerializedName("vip")
        public int vip = 0;
        @SerializedName("svip")
        public int svip = 0;
    }

    public static class Ts {
        @SerializedName("pk")
        public int pk = 0;
        @SerializedName("party")
        public int party = 0;

        public boolean isPk() {
            return pk == 1;
        }

        public boolean isParty() {
            return party == 1;
        }
    }
}
