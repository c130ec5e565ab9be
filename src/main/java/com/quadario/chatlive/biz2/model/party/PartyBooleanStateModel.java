package com.quadario.chatlive.biz2.model.party;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of the party requests that only succeed or fail.
 */
public class PartyBooleanStateModel extends BaseResponse {

    @SerializedName("data")
    public boolean data;
}
