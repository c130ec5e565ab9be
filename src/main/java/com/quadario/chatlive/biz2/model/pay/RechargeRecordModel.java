package com.quadario.chatlive.biz2.model.pay;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /api/bill/rechargeList: one page of the user's orders (gold, VIP, SVIP), newest first.
 */
public class RechargeRecordModel extends BaseListModel<RechargeRecordModel.Record> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<Record> getListData() {
        if (data != null && data.items != null) {
            return data.items;
        }
        return super.getListData();
    }

    public static class DataBean {
        @SerializedName("total")
        public int total;
        @SerializedName("items")
        public List<Record> items = new ArrayList<>();
    }

    public static class Record {
        @SerializedName("order_id")
        public String orderId = "";
        /**
         * gold, vip or svip.
         */
        @SerializedName("type")
        public String type = "";
        /**
         * Gold (with the bonus) for a gold order, days for VIP and SVIP.
         */
        @SerializedName("quantity")
        public long quantity;
        @SerializedName("amount")
        public String amount = "";
        @SerializedName("currency")
        public String currency = "";
        @SerializedName("pay_channel")
        public String payChannel = "";
        /**
         * "0" unpaid, "1" paid.
         */
        @SerializedName("status")
        public String status = "";
        /**
         * Seconds.
         */
        @SerializedName("addtime")
        public long addtime;
    }
}
