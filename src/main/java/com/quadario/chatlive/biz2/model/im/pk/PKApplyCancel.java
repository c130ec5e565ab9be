package com.quadario.chatlive.biz2.model.im.pk;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event to a host: the host fuid withdrew a PK invitation.
 */
public class PKApplyCancel {

    public String __rawMsg = "";

    @SerializedName("fuid")
    public String fuid = "";
}
