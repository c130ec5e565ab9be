/*
 * Maps the guard summary on a user card: a guard count kept as text and the top guard's avatar,
 * reached through getData().getStar().getUinfo().getAvatar(). Every level starts as an empty
 * object, so that chain only meets null where the reply sends an explicit JSON null.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /guard/info as the user card shows it: how many guards the user has, and the top guard.
 */
public class UserCardGuardModel extends BaseResponse {

    @SerializedName("data")
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * number is text and defaults to "0", so parse it before any arithmetic.
         */
        @SerializedName("number")
        private String number = "0";
        @SerializedName("star")
        private Star star = new Star();

        public String getNumber() {
            return number;
        }

        public Star getStar() {
            return star;
        }
    }

    public static class Star {
        @SerializedName("uinfo")
        private Uinfo uinfo = new Uinfo();

        public Uinfo getUinfo() {
            return uinfo;
        }
    }

    public static class Uinfo {
        @SerializedName("avatar")
        private String avatar = "";

        public String getAvatar() {
            return avatar;
        }
    }
}
