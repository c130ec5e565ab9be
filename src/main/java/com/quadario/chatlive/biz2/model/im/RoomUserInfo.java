package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /room/baseuserinfo: what the current user is in the host's room.
 */
public class RoomUserInfo extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * The user's role in the room; null until known.
         */
        @SerializedName("role")
        public BaseRoomMessage.Role role;
    }
}
