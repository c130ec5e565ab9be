/*
 * Gson-mapped payload for an accepted call: the other party's uid, nick and avatar, the channel
 * id, call type, is_from flag, price and start time.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.google.gson.annotations.SerializedName;

//同意通话
public class AgreeModel {
    @SerializedName(value = "uinfo")
    public UinfoBean uinfo = new UinfoBean();
    @SerializedName(value = "channelid")
    public String channelid = "";
    @SerializedName(value = "ctype")
    public int ctype;

    /**
     * The JSON key is_from is mapped to the camel-case field isFrom by this annotation.
     */
    @SerializedName(value = "is_from")
    public int isFrom;

    @SerializedName(value = "price")
    public int price;
    @SerializedName(value = "starttime")
    public long starttime;

    public static class UinfoBean {
        @SerializedName(value = "uid")
        public String uid = "";
        @SerializedName(value = "nick")
        public String nick = "";
        @SerializedName(value = "avatar")
        public String avatar = "";
    }

}
