/*
 * Gson-mapped reply to a room translation request, with the translated text, a reqId, the original
 * text and an event code.
 */
package com.quadario.chatlive.biz2.model.translate;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class RoomTranslateResponse extends BaseResponse {

    //该状态用于告知客户端翻译开始与结束
    public static final int ROOM_TYPE_START = 1;
    public static final int ROOM_TYPE_END = 2;
    /**
     * A bare marker annotation put on event to tie it to the ROOM_TYPE_ constants above.
     */
    public @interface RoomTranslateType {}

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean{

        @RoomTranslateType
        public int event = 0;

        @SerializedName("trans")
        public String trans = "";
        public String reqId = "";
        public String original = "";
    }
}
