package com.quadario.chatlive.biz2.model.balance;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /api/account/balance: the user's coin balance, shown as given.
 */
public class BalanceModel extends BaseResponse {

    @SerializedName("data")
    private String data = "";

    public String getData() {
        return data;
    }
}
