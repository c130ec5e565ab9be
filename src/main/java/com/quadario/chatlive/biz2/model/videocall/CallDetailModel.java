/*
 * Gson-mapped call summary: both user ids, call type, duration and amount, with a helper that
 * tells the call type apart.
 */
package com.quadario.chatlive.biz2.model.videocall;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class CallDetailModel extends BaseResponse {

    @SerializedName(value = "data")
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * ctype 1:语音 2:视频
         */
        @SerializedName(value = "uid")
        public String uid = "";

        @SerializedName(value = "muid")
        public String muid = "";

        @SerializedName(value = "ctype")
        public String ctype = "1"; //通话类型

        @SerializedName(value = "time")
        public int time = 0;//通话时长

        @SerializedName(value = "amount")
        public String amount = ""; //通话金额

        /**
         * True only for ctype "2"; the default "1" and any other value count as not video.
         */
        public boolean isVideoType(){
            return "2".equals(ctype);
        }
    }
}
