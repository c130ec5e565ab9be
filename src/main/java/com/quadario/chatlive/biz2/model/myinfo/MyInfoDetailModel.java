/*
 * Maps the detail reply into a UserInfo for the user and a Detail of profile fields, all private
 * behind getters. Every Detail field is text, including the relationship index and the VIP end
 * times. Each starts empty or "0", so a missing key still reads as a string.
 */
package com.quadario.chatlive.biz2.model.myinfo;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /user/myinfo?extra=detail: the user and their profile details.
 */
public class MyInfoDetailModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("uinfo")
        private UserInfo uinfo = new UserInfo();
        @SerializedName("detail")
        private Detail detail = new Detail();

        public UserInfo getUinfo() {
            return uinfo;
        }

        public Detail getDetail() {
            return detail;
        }
    }

    public static class Detail {
        @SerializedName("birthday")
        private String birthday = "";
        @SerializedName("country")
        private String country = "";
        @SerializedName("language")
        private String language = "";
        /**
         * Index of the relationship status, as text.
         */
        @SerializedName("marry")
        private String marry = "";
        @SerializedName("sign")
        private String sign = "";
        @SerializedName("work")
        private String work = "";
        /**
         * When VIP and SVIP end, seconds since 1970 as text.
         */
        @SerializedName("vip_end")
        private String vip_end = "0";
        @SerializedName("svip_end")
        private String svip_end = "0";

        public String getBirthday() {
            return birthday;
        }

        public String getCountry() {
            return country;
        }

        public String getLanguage() {
            return language;
        }

        public String getMarry() {
            return marry;
        }

        public String getSign() {
            return sign;
        }

        public String getWork() {
            return work;
        }

        public String getVip_end() {
            return vip_end;
        }

        public String getSvip_end() {
            return svip_end;
        }
    }
}
