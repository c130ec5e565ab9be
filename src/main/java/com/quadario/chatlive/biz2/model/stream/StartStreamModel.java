package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /anchor/startlive: where to push the stream, and the room's channel.
 */
public class StartStreamModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("title")
        public String title = "";
        /**
         * The RTC channel of the room, used for PK and party.
         */
        @SerializedName("channelid")
        public String channelid = "";
        @SerializedName("pushAddr")
        public String pushAddr = "";
        /**
         * Diamonds the host has received so far.
         */
        @SerializedName("receive")
        public String receive = "0";
    }
}
