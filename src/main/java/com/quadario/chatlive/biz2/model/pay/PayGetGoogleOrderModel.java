/*
 * Gson reads the server order id into data.order_id. It stays "" when the key is absent, so
 * callers can test it for emptiness before pairing it with a purchase.
 */
package com.quadario.chatlive.biz2.model.pay;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /api/order/orderG: the server order a Google purchase belongs to.
 */
public class PayGetGoogleOrderModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("order_id")
        private String order_id = "";

        public String getOrder_id() {
            return order_id;
        }
    }
}
