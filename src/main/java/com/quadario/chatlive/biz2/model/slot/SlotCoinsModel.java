/*
 * Gson target whose data is the coin count as text, "0" when the key is absent.
 */
package com.quadario.chatlive.biz2.model.slot;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * The user's game coins.
 */
public class SlotCoinsModel extends BaseResponse {

    @SerializedName("data")
    public String data = "0";
}
