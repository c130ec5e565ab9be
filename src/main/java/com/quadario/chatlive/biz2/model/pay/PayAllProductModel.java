/*
 * Gson fills data with three product lists: coin packages, VIP plans and SVIP plans. Each list
 * starts empty, so a missing key yields no products rather than null. Every product has a string
 * id and two integer prices, CNY and USD, and coin packages also carry coin counts. The getters
 * return the parsed lists themselves.
 */
package com.quadario.chatlive.biz2.model.pay;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * /index: what can be bought: coin packages, VIP and SVIP. Prices are in cents.
 */
public class PayAllProductModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("gold")
        private List<GoldBean> gold = new ArrayList<>();
        @SerializedName("vip")
        private List<VipBean> vip = new ArrayList<>();
        @SerializedName("svip")
        private List<SvipBean> svip = new ArrayList<>();

        public List<GoldBean> getGold() {
            return gold;
        }

        public List<VipBean> getVip() {
            return vip;
        }

        public List<SvipBean> getSvip() {
            return svip;
        }

        /**
         * A coin package: coins and bonus coins, and the same bought through Google (_G).
         */
        public static class GoldBean {
            @SerializedName("id")
            private String id = "";
            /**
             * An integer count of cents, so a value of 600 means 6.00 and needs dividing by 100
             * before it is shown.
             */
            @SerializedName("CNY")
            private int CNY = 0;
            @SerializedName("USD")
            private int USD = 0;
            /**
             * Coins bought, with give the bonus on top, so quantity 600 and give 60 come to 660
             * coins in all.
             */
            @SerializedName("quantity")
            private int quantity = 0;
            @SerializedName("give")
            private int give = 0;
            /**
             * The same counts for a Google purchase, kept in separate fields, so code selling
             * through Google must read quantity_G and give_G and not quantity and give.
             */
            @SerializedName("quantity_G")
            private int quantity_G = 0;
            @SerializedName("give_G")
            private int give_G = 0;

            public String getId() {
                return id;
            }

            public int getCNY() {
                return CNY;
            }

            public int getUSD() {
                return USD;
            }

            public int getQuantity() {
                return quantity;
            }

            public int getGive() {
                return give;
            }

            public int getQuantity_G() {
                return quantity_G;
            }

            public int getGive_G() {
                return give_G;
            }
        }

        /**
         * VIP and SVIP plans share one shape, an id and the two cent prices, with no coin count;
         * each plan is chosen by its id.
         */
        public static class VipBean {
            @SerializedName("id")
            private String id = "";
            @SerializedName("CNY")
            private int CNY = 0;
            @SerializedName("USD")
            private int USD = 0;

            public String getId() {
                return id;
            }

            public int getCNY() {
                return CNY;
            }

            public int getUSD() {
                return USD;
            }
        }

        public static class SvipBean {
            @SerializedName("id")
            private String id = "";
            @SerializedName("CNY")
            private int CNY = 0;
            @SerializedName("USD")
            private int USD = 0;

            public String getId() {
                return id;
            }

            public int getCNY() {
                return CNY;
            }

            public int getUSD() {
                return USD;
            }
        }
    }
}
