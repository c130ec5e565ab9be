/*
 * Gson-mapped call exit notice: both users, channel, payer, start and end times, amount and a
 * balance flag read by isUnEnough.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.google.gson.annotations.SerializedName;

//退出通话
public class QuitModel {
    @SerializedName(value = "fuid")
    public String fuid = "";
    @SerializedName(value = "tuid")
    public String tuid = "";
    @SerializedName(value = "channelid")
    public String channelid = "";
    @SerializedName(value = "payuser")
    public String payuser = "";
    @SerializedName(value = "starttime")
    public long starttime;
    @SerializedName(value = "endtime")
    public long endtime;

    @SerializedName(value = "amount")
    public String amount = "";
    //余额是否足够 0 不足
    @SerializedName(value = "is_enough")
    public String isEnough = "-1";
    /**
     * True only for "0"; the default "-1" and any other value mean the balance is not short.
     */
    public boolean isUnEnough(){
        return "0".equals(isEnough);
    }
}
