package com.quadario.chatlive.biz2.model.pay;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of a PayPal order: the page where the user approves the payment.
 */
public class PayGetPayPalUrlModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("approvalUrl")
        private String approvalUrl = "";

        public String getApprovalUrl() {
            return approvalUrl;
        }
    }
}
