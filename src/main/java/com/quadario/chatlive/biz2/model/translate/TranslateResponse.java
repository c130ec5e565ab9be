/*
 * Gson-mapped reply to a text translation request: the translated text under "trans" and a reqId,
 * both empty strings until set.
 */
package com.quadario.chatlive.biz2.model.translate;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class TranslateResponse extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean{

        @SerializedName("trans")
        public String trans = "";
        public String reqId = "";

    }
}
