/*
 * Maps the balance reply into a single string under data, read through getData().getBalance(). It
 * defaults to "0" and must be parsed before any arithmetic.
 */
package com.quadario.chatlive.biz2.model.myinfo;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /user/myinfo?extra=balance: the user's coin balance.
 */
public class MyInfoBalanceModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("balance")
        private String balance = "0";

        public String getBalance() {
            return balance;
        }
    }
}
