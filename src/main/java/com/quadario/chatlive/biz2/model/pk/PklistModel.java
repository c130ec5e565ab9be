/*
 * Gson target for the hosts who can be invited. data is a bare array of DataBean, each with uid,
 * nick, avatar and levels. level is an int, while vip and svip are text that defaults to empty,
 * not "0".
 */
package com.quadario.chatlive.biz2.model.pk;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosts live now who can be invited to a PK battle.
 */
public class PklistModel extends BaseResponse {

    @SerializedName("data")
    public List<DataBean> data = new ArrayList<>();

    public static class DataBean {
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("avatar")
        public String avatar = "";
        @SerializedName("level")
        public int level = 0;
        @SerializedName("vip")
        public String vip = "";
        @SerializedName("svip")
        public String svip = "";
    }
}
