/*
 * Gson-mapped balance holder; account is a string that defaults to empty.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.google.gson.annotations.SerializedName;

//余额返回的model
public class PayModel {
    @SerializedName(value = "account")
    public String account = "";
    public PayModel(){

    }
}
