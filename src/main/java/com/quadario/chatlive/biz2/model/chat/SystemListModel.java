/*
 * Parses system messages, each with id, title, sendtime and topic plus a list of styled content
 * pieces. getListData returns data.items when both data and items are set and otherwise falls back
 * to the base class list.
 */
package com.quadario.chatlive.biz2.model.chat;

import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.List;

public class SystemListModel extends BaseListModel {

    public DataBean data;
    @Override
    public List getListData() {
        if(data!=null && data.items!=null){
            return data.items;
        }
        return super.getListData();
    }

    public static class DataBean {


        public List<ItemsBean> items;

        public static class ItemsBean extends BaseItemsBean{
            public List<BaseItemsBean> content;
            public String id;
            public String title;
            public String sendtime;
            public String topic;

        }
    }

    /**
     * Shape of one styled piece: color, type, value, and an action with its value. ItemsBean
     * extends it, so a whole message carries these fields too.
     */
    public static class BaseItemsBean{
        public String color;
        public String type;
        public String val;
        public String act;
        public String act_val;
    }
}
