/*
 * Gson reads the seat applicants into data.list as the shared UserInfo beans. With the data or
 * list key absent, the getters return the initial empty bean and list, but an explicit JSON null
 * gives null.
 */
package com.quadario.chatlive.biz2.model.party;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The users waiting for a seat in a party room.
 */
public class PartyApplyListModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("list")
        private List<UserInfo> list = new ArrayList<>();

        public List<UserInfo> getList() {
            return list;
        }
    }
}
