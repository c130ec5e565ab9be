package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /pmsg/sendgift: the gift message as sent.
 */
public class SendGiftRetModel extends BaseResponse {

    @SerializedName("data")
    public _Message data = new _Message();
}
