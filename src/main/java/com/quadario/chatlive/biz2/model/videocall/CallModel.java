/*
 * Gson-mapped call info: uid, nick and avatar, plus the call type, free time and price as ints.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.google.gson.annotations.SerializedName;

public class CallModel {
    @SerializedName(value = "uid")
    public String uid = "";
    @SerializedName(value = "nick")
    public String nick = "";
    @SerializedName(value = "avatar")
    public String avatar = "";
    /**
     * The JSON key ctype is read into a field named type.
     */
    @SerializedName(value = "ctype")
    public int type;
    @SerializedName(value = "freetime")
    public int freetime;
    @SerializedName(value = "price")
    public int price;

}
