/*
 * Reply whose data wraps a list of _Message under "items"; both data and the list start non-null
 * and empty.
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class MsgListModel extends BaseResponse {

    @SerializedName("data")
    public Data data = new Data();

    public static class Data {
        @SerializedName("items")
        public List<_Message> items = new ArrayList<>();
    }
}
