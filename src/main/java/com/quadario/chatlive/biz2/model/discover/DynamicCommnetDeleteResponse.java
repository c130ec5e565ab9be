/*
 * Delete response: data is a boolean defaulting to false. id has no SerializedName and maps from
 * key id if present.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class DynamicCommnetDeleteResponse extends BaseResponse {
    @SerializedName("data")
    public boolean data = false;
    public String id = "";
}
