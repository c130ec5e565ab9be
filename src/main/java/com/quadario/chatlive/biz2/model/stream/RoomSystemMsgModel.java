/*
 * Gson target for the system lines shown on entering a room. data.sysmsg holds each line's title,
 * its message, both their colours as text, and an act with its value, all defaulting to empty
 * text.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * /common/systemmsg: system lines shown when a room is entered.
 */
public class RoomSystemMsgModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("sysmsg")
        public List<SysmsgBean> sysmsg = new ArrayList<>();

        public static class SysmsgBean {
            @SerializedName("title")
            public String title = "";
            @SerializedName("title_color")
            public String title_color = "";
            @SerializedName("msg")
            public String msg = "";
            @SerializedName("msg_color")
            public String msg_color = "";
            /**
             * Uses the same act and act_val keys as ActlistBean, and both default to empty text.
             */
            @SerializedName("act")
            public String act = "";
            @SerializedName("act_val")
            public String act_val = "";
        }
    }
}
