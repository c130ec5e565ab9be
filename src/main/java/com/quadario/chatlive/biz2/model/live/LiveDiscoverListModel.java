/*
 * Maps one page of discover rooms from the reply and hands its rows to the list base through
 * getListData. Each room keeps counts and states as strings, with personnum defaulting to "0". A
 * nested Ts object flags whether a PK or a party is running in the room.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms of the discover tab, one page.
 */
public class LiveDiscoverListModel extends BaseListModel<LiveDiscoverListModel.LiveDiscoverModel> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<LiveDiscoverModel> getListData() {
        // Both levels are checked because a JSON null for data or items replaces the empty
        // defaults; either case yields a fresh empty list, so callers never get null.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<LiveDiscoverModel> items = new ArrayList<>();
    }

    public static class LiveDiscoverModel {
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
        /**
         * "1" male, anything else female.
         */
        @SerializedName("gender")
        public String gender = "";
        @SerializedName("title")
        public String title = "";
        @SerializedName("photo")
        public String photo = "";
        @SerializedName("country")
        public String country = "";
        @SerializedName("personnum")
        public String personnum = "0";
        /**
         * "1" while live.
         */
        @SerializedName("playstatus")
        public String playstatus = "";
        @SerializedName("pull_addr")
        public String pull_addr = "";
        @SerializedName("ts")
        public Ts ts = new Ts();
    }

    /**
     * What runs in the room besides the live stream.
     */
    public static class Ts {
        @SerializedName("pk")
        public int pk = 0;
        @SerializedName("party")
        public int party = 0;

        /**
         * Only the value 1 counts; 0, 2 or any other number reads as false.
         */
        public boolean isPk() {
            return pk == 1;
        }

        public boolean isParty() {
            return party == 1;
        }
    }
}
