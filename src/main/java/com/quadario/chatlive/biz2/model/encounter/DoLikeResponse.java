package com.quadario.chatlive.biz2.model.encounter;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /friend/dolike and /friend/dellike. The view model copies the liked uid and the like
 * type onto data, so the screen can match the reply to its card.
 */
public class DoLikeResponse extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * 1 when the other user already liked this user, so the like made a match.
         */
        @SerializedName("both")
        public int both = 0;
        @SerializedName("uid")
        public String uid = "";
        /**
         * The "super" value the like was sent with: 1 a super like, 0 a like.
         */
        @SerializedName("type")
        public int type = 0;

        public boolean isBothLike() {
            return both == 1;
        }

        public boolean isSuperLoveAction() {
            return type == 1;
        }
    }
}
