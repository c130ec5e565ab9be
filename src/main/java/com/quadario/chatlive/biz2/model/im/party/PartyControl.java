package com.quadario.chatlive.biz2.model.im.party;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event to a seat holder: the host switched their microphone or camera (act), on the
 * seat sort.
 */
public class PartyControl {

    @SerializedName("act")
    public int act = 0;
    @SerializedName("sort")
    public int sort = 0;
}
