/*
 * Maps the key "switch", a Java keyword, onto mSwitch, defaulting to "0".
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;

public class RoomSwitch {

    @SerializedName("switch")
    public String mSwitch = "0";

}
