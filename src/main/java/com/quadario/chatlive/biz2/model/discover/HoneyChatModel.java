/*
 * Maps a response whose data holds a list of entries, each with cover, status, price and time
 * strings plus a UserInfo. getListData passes that list to BaseListModel.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class HoneyChatModel extends BaseListModel<HoneyChatModel.Item> {

    @SerializedName("data")
    public Data data = new Data();


    @Override
    public List<Item> getListData() {
        return (data != null && data.items != null) ? data.items : new ArrayList<>();
    }

    public static class Data {
        @SerializedName("items")
        public List<Item> items;
    }

    public static class Item {
        /**
         * These fields have no SerializedName, so Gson maps them by their Java names; every field
         * is a string, including counts and prices.
         */
        public String id = "";
        public String uid = "";
        public String cover = "";
        public String hot = "";
        public String online = "";
        public String wstatus = "";//0离线1空闲2忙碌中
        public String videoprice = "";
        public String voiceprice = "";
        public String addtime = "";
        public UserInfo uinfo = new UserInfo();
    }
}
