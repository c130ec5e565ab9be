package com.quadario.chatlive.biz2.model.slot;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who won most at the slot machine.
 */
public class SlotLuckyUserRankListModel extends BaseResponse {

    @SerializedName("data")
    public List<Item> data = new ArrayList<>();

    public static class Item {
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("avatar")
        public String avatar = "";
        /**
         * Value of what the user won.
         */
        @SerializedName("score")
        public String score = "0";
    }
}
