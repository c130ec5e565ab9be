/*
 * Gson reply listing the owned packs under data.items. getListData passes them to the shared list
 * base class.
 */
package com.quadario.chatlive.biz2.model.emoji;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * /pmsg/myemojilist: the sticker packs the user owns.
 */
public class EmojiPackageInfo extends BaseListModel<PackageInfo> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<PackageInfo> getListData() {
        // A null data or items gives a new empty list instead of null.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<PackageInfo> items = new ArrayList<>();
    }
}
