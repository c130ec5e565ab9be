package com.quadario.chatlive.biz2.model.login;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of other/accesstoken after a social sign-in.
 */
public class LoginCheckAuthModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * "1" when the account has a phone and is signed in; otherwise a phone must be bound.
         */
        @SerializedName("hasphone")
        private String hasphone = "";

        public String getHasphone() {
            return hasphone;
        }
    }
}
