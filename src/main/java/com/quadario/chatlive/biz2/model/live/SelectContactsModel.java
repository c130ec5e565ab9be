/*
 * Holds a contact-picker response: data.items lists Item rows made of flat string fields, matched
 * to JSON keys by field name. Because data and items start non-null, an absent key leaves an empty
 * list rather than null.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 选择联系人
 */
public class SelectContactsModel extends BaseResponse {
    @SerializedName("data")
    public Data data = new Data();

    public static class Data {
        @SerializedName("items")
        public List<Item> items = new ArrayList<>();
    }

    public static class Item {
        public String uid = "";
        public String nick = "";
        public String avatar = "";
        public String gender = "";
        public String age = "";
        public String sign = "";
        public String online = "";
        public String vip = "";
        public String svip = "";
        /**
         * level and playstatus have no default, so unlike the other fields they stay null when
         * their key is missing.
         */
        public String level;
        public String roomlevel = "";
        public String country = "";
        public String language = "";
        public String blauth = "";
        public String roomtyp = "";
        public String playstatus;
        public String type = "";
        public String flag = "";

    }
}
