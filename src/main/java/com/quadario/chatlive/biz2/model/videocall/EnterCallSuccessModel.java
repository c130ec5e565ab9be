/*
 * Gson-mapped data for a call that was entered: the channel, free time, start time and times,
 * price, call type, payer, is_from, and the two parties in tinfo and finfo.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.google.gson.annotations.SerializedName;

public class EnterCallSuccessModel {

    @SerializedName(value = "freetime")
    public int freetime;
    @SerializedName(value = "channelid")
    public String channelid;

    /**
     * tinfo and finfo have no initializer, so they are null when the JSON lacks them; check both
     * before reading.
     */
    @SerializedName(value = "tinfo")
    public TinfoBean tinfo;

    @SerializedName(value = "finfo")
    public FinfoBean finfo;
    @SerializedName(value = "starttime")
    public long starttime;

    @SerializedName(value = "times")
    public int times;
    @SerializedName(value = "price")
    public int price;

    @SerializedName(value = "ctype")
    public int ctype;

    @SerializedName(value = "payuser")
    public String payuser;

    @SerializedName(value = "is_from")
    public int isFrom;



    /**
     * FinfoBean's fields start as null, unlike TinfoBean's, which start as empty strings.
     */
    public static class FinfoBean {
        @SerializedName(value = "uid")
        public String uid;
        @SerializedName(value = "nick")
        public String nick;
        @SerializedName(value = "avatar")
        public String avatar;
    }

    public static class TinfoBean {
        @SerializedName(value = "uid")
        public String uid = "";
        @SerializedName(value = "nick")
        public String nick = "";
        @SerializedName(value = "avatar")
        public String avatar = "";
    }
}
