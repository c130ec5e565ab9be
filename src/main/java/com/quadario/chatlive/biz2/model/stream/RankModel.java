/*
 * Maps a page of the contribution ranking into RankItemInfo rows for the generic list base. The
 * rows are reached through data.items, with the ranking's total alongside.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * /rank/devote: a room's contribution ranking, one page, and its total.
 */
public class RankModel extends BaseListModel<RankItemInfo> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    /**
     * Falls back to a new empty list when the JSON set data or items to null.
     */
    @Override
    public List<RankItemInfo> getListData() {
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("total")
        public int total = 0;
        @SerializedName("items")
        public List<RankItemInfo> items = new ArrayList<>();
    }
}
