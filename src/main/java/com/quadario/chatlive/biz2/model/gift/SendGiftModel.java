package com.quadario.chatlive.biz2.model.gift;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /gift/send and /package/sendgift.
 */
public class SendGiftModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("giftRet")
        private GiftRet giftRet = new GiftRet();

        public GiftRet getGiftRet() {
            return giftRet;
        }
    }

    public static class GiftRet {
        /**
         * Coins left after the send.
         */
        @SerializedName("balance")
        private String balance = "";
        /**
         * Backpack entry the gift came from, empty for a bought gift.
         */
        @SerializedName("bid")
        private String bid = "";
        @SerializedName("giftId")
        private String giftId = "";
        /**
         * How many of the backpack gift are left.
         */
        @SerializedName("num")
        private int num = 0;

        public String getBalance() {
            return balance;
        }

        public String getBid() {
            return bid;
        }

        public String getGiftId() {
            return giftId;
        }

        public int getNum() {
            return num;
        }
    }
}
