/*
 * Maps one page of past streams into rows for the generic list base. The rows sit one level down,
 * under data.items, so getListData has to step through the DataBean wrapper.
 */
package com.quadario.chatlive.biz2.model.personalcenter.mylive;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's past streams, one page.
 */
public class MyLiveModel extends BaseListModel<MyLiveModel.DataBean.ItemsBean> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    /**
     * Both data and data.items are checked because an explicit JSON null can replace either
     * default. Either case yields a fresh empty list; otherwise the parsed list itself is
     * returned.
     */
    @Override
    public List<DataBean.ItemsBean> getListData() {
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<ItemsBean> items = new ArrayList<>();

        public static class ItemsBean {
            @SerializedName("title")
            private String title = "";
            /**
             * Start and end of the stream, seconds since 1970 as text.
             */
            @SerializedName("starttime")
            private String starttime = "0";
            /**
             * Same text form as starttime. A default of "0" can also mean the key was absent, so a
             * computed length must allow for it.
             */
            @SerializedName("endtime")
            private String endtime = "0";

            public String getTitle() {
                return title;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getEndtime() {
                return endtime;
            }
        }
    }
}
