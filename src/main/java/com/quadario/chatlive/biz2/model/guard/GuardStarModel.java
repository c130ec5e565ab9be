package com.quadario.chatlive.biz2.model.guard;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /guard/info: how many guards a host has, the top guard, the host, and whether the current user
 * guards the host.
 */
public class GuardStarModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("number")
        public int number = 0;
        /**
         * The top guard, null when the host has none.
         */
        @SerializedName("star")
        public GuardListModel.Star star;
        @SerializedName("gdinfo")
        public GdInfo gdinfo = new GdInfo();
        @SerializedName("huinfo")
        public HostInfo huinfo = new HostInfo();
    }

    /**
     * The current user's guard of the host.
     */
    public static class GdInfo {
        /**
         * 0 while the user guards the host, 1 when not or no longer.
         */
        @SerializedName("expire")
        public int expire = 1;
    }

    public static class HostInfo {
        @SerializedName("avatar")
        public String avatar = "";
        @SerializedName("nick")
        public String nick = "";
    }
}
