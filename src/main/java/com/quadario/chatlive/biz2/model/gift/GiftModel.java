package com.quadario.chatlive.biz2.model.gift;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * /gift/list and /package/list: the gifts offered in one place (live, chat, home), or the
 * user's backpack.
 */
public class GiftModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("items")
        private List<ItemsBean> items = new ArrayList<>();

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            /**
             * The gift id; its look and names come from the gift catalogue.
             */
            @SerializedName("id")
            private String id = "";
            @SerializedName("price")
            private String price = "";
            /**
             * "vip" or "svip" for a privilege gift, empty for anyone's gift.
             */
            @SerializedName("vip")
            private String vip = "";
            /**
             * "1" for a gift with a full-screen animation.
             */
            @SerializedName("super")
            private String superX = "";
            /**
             * Backpack entry id, sent with a backpack gift.
             */
            @SerializedName("bid")
            private String bid = "";
            /**
             * How many of this gift the backpack holds.
             */
            @SerializedName("num")
            private int num = 0;
            /**
             * When a backpack gift expires, in seconds since 1970.
             */
            @SerializedName("endtime")
            private long endtime = 0;
            /**
             * Description shown in the gift detail dialog.
             */
            @SerializedName("mark")
            private String mark = "";

            /**
             * Selection in the gift grid, client side only.
             */
            private transient boolean checked;

            public String getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public String getVip() {
                return vip;
            }

            public String getSuperX() {
                return superX;
            }

            public String getBid() {
                return bid;
            }

            /**
             * An entry of the backpack (it has a bid), sent with /package/sendgift.
             */
            public boolean isPackageGift() {
                return bid != null && !bid.isEmpty();
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public long getEndtime() {
                return endtime;
            }

            public String getMark() {
                return mark;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
