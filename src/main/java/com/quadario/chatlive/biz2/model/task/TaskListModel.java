/*
 * Gson-mapped task list. Each item carries progress as the current and limit strings, its rewards
 * and a "goto" target. getListData returns the items, or a new empty list when data or items is
 * null.
 */
package com.quadario.chatlive.biz2.model.task;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

public class TaskListModel extends BaseListModel<TaskListModel.Item> {

    @SerializedName(value = "data")
    public Data data = new Data();

    @Override
    public List<Item> getListData() {
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class Data {
        public List<Item> items = new ArrayList<>();
    }

    public static class Item {
        public String action;
        //当前的值
        public String current;
        public String desc;
        public List<SignInfoModel.RewardItemInfo> reward = new ArrayList<>();
        public String icon;
        public String name;
        public int status;
        public String taskname;
        //上限的值
        public String limit;

        /**
         * The JSON key "goto" is a reserved word in Java, so the value is read into a field named
         * intent.
         */
        @SerializedName(value = "goto")
        public Goto intent;
    }

    public static class Goto {
        //跳转的类型
        public String act;
        //跳转的地址或跳转的类名
        public String act_val;
    }
}
