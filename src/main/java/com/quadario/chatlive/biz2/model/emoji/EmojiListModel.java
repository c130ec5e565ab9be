/*
 * Gson reply of the sticker pack catalogue. The packs arrive under data.items, with a total beside
 * them, and getListData hands the items to the shared list base class.
 */
package com.quadario.chatlive.biz2.model.emoji;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker pack catalogue.
 */
public class EmojiListModel extends BaseListModel<EmojiBean> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<EmojiBean> getListData() {
        // Returns the parsed items, or a new empty list when data or items came back null (for
        // example "data": null), so callers can loop without a null check.
        if (data != null && data.getItems() != null) {
            return data.getItems();
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("total")
        private int total = 0;
        @SerializedName("items")
        private List<EmojiBean> items = new ArrayList<>();

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<EmojiBean> getItems() {
            return items;
        }

        public void setItems(List<EmojiBean> items) {
            this.items = items;
        }
    }
}
