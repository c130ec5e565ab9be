package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /pmsg/trans: the translation of a private message.
 */
public class TransModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * The message that was translated.
         */
        @SerializedName("id")
        public String id = "";
        @SerializedName("trans")
        public String trans = "";
    }
}
