/*
 * Wraps a list of User as the list model's data. getListData replaces a null list with an empty
 * one, so it never returns null, even after setListData(null).
 */
package com.quadario.chatlive.biz2.model.db;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

public class ChatUserModel extends BaseListModel<User> {

    @SerializedName("data")
    public List<User> data = new ArrayList<>();

    @Override
    public List<User> getListData() {
        if(data==null){
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public void setListData(List<User> list) {
        data = list;
    }
}
