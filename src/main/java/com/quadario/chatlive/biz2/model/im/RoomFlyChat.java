package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;

/**
 * A paid float message flying over the room.
 */
public class RoomFlyChat {

    @SerializedName("from")
    public BaseRoomMessage.From from = new BaseRoomMessage.From();
    @SerializedName("msg")
    public String msg = "";
    /**
     * The float template, an id of the gift catalogue whose tag decides the look.
     */
    @SerializedName("style")
    public String style = "";
}
