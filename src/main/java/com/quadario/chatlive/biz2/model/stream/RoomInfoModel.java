/*
 * Gson target for entering a live room. data bundles the host's HostInfo, a RoomInfo with title,
 * cover, counts, share link and two pull addresses, and the room's activity banners. Each part
 * starts as an empty object or list, so a missing key leaves defaults rather than null.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * /room/baseinfo: a live room as a viewer enters it.
 */
public class RoomInfoModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("hostinfo")
        public HostInfo hostinfo = new HostInfo();
        @SerializedName("roominfo")
        public RoomInfo roominfo = new RoomInfo();
        @SerializedName("actlist")
        public List<ActlistBean> actlist = new ArrayList<>();
    }

    public static class RoomInfo {
        @SerializedName("title")
        public String title = "";
        @SerializedName("photo")
        public String photo = "";
        @SerializedName("personnum")
        public String personnum = "0";
        /**
         * Diamonds the host received in this stream.
         */
        @SerializedName("receive")
        public String receive = "0";
        @SerializedName("shareUrl")
        public String shareUrl = "";
        /**
         * The stream, and its lower quality version.
         */
        @SerializedName("pullAddr")
        public String pullAddr = "";
        /**
         * Defaults to empty text, not null, when the key is missing, so one emptiness check covers
         * the absent case.
         */
        @SerializedName("pull_sd_addr")
        public String pull_sd_addr = "";
    }
}
