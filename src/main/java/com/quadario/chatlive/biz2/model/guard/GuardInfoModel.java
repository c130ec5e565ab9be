package com.quadario.chatlive.biz2.model.guard;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /guard/myinfo: whether the current user guards the host, and for how long still.
 */
public class GuardInfoModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * 0 while the user guards the host, 1 when not or no longer.
         */
        @SerializedName("expire")
        public int expire = 1;
        @SerializedName("leftday")
        public int leftday = 0;
        /**
         * The host's nick.
         */
        @SerializedName("nick")
        public String nick = "";

        public boolean isGuard() {
            return expire == 0;
        }
    }
}
