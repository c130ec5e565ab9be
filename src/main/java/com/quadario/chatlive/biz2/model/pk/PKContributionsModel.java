/*
 * Gson target for a PK contribution page. data.items lists each giver's uid, score and a Uinfo
 * profile, and every field has a default, so a missing key leaves "", "0" or an empty object. It
 * has no getListData, so callers read data.items directly and must handle the null an explicit
 * JSON null would leave.
 */
package com.quadario.chatlive.biz2.model.pk;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Who gave how much to a host in one PK battle, one page.
 */
public class PKContributionsModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("items")
        public List<Item> items = new ArrayList<>();
    }

    public static class Item {
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("score")
        public String score = "0";
        @SerializedName("uinfo")
        public Uinfo uinfo = new Uinfo();
    }

    public static class Uinfo {
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("avatar")
        public String avatar = "";
        /**
         * "1" male, anything else female.
         */
        @SerializedName("gender")
        public String gender = "0";
        @SerializedName("level")
        public String level = "0";
        @SerializedName("roomlevel")
        public String roomlevel = "0";
    }
}
