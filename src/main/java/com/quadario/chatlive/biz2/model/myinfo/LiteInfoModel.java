/*
 * Maps the lite info reply, whose data carries only an MInfo; both levels start non-null, so
 * data.minfo holds an object unless the reply sends null.
 */
package com.quadario.chatlive.biz2.model.myinfo;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * /user/liteinfo: a user's call prices.
 */
public class LiteInfoModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("minfo")
        public MInfo minfo = new MInfo();
    }
}
