/*
 * Reply whose data is a bare list of _Message, not wrapped in an items object as in MsgListModel.
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ShareHostModel extends BaseResponse{

    @SerializedName("data")
    public List<_Message> data = new ArrayList<>();

}
