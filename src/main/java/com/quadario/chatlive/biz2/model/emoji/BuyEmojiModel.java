package com.quadario.chatlive.biz2.model.emoji;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /pmsg/emojibuy: the coin balance left after the purchase.
 */
public class BuyEmojiModel extends BaseResponse {

    @SerializedName("data")
    public DataBean dataX = new DataBean();

    public static class DataBean {
        @SerializedName("balance")
        public int balance = 0;
    }
}
