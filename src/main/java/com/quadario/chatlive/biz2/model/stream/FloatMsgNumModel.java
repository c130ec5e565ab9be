package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /message/floatmsgnum: how many float messages of a kind the user can still send free.
 */
public class FloatMsgNumModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("current")
        public String current = "0";
    }
}
