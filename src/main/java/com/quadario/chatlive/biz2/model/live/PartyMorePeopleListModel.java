/*
 * Maps one page of party rooms and hands the rows to the list base through getListData. Rows hold
 * only display fields as strings, with no live-state or PK flags, unlike the discover and
 * recommend rows.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Party rooms live now, one page.
 */
public class PartyMorePeopleListModel extends BaseListModel<PartyMorePeopleListModel.PartyItemModel> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<PartyItemModel> getListData() {
        // A null data or items yields a new empty list, so the list base is never handed null.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<PartyItemModel> items = new ArrayList<>();
    }

    public static class PartyItemModel {
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("title")
        public String title = "";
        @SerializedName("photo")
        public String photo = "";
        @SerializedName("country")
        public String country = "";
        @SerializedName("personnum")
        public String personnum = "0";
        @SerializedName("pull_addr")
        public String pull_addr = "";
    }
}
