package com.quadario.chatlive.biz2.model.im.broadcastgift;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomGift;

/**
 * A big gift announced in a banner; to.uid is the room it was sent in.
 */
public class RoomBannerGift {

    @SerializedName("giftid")
    public String giftid = "";
    @SerializedName("from")
    public BaseRoomMessage.From from = new BaseRoomMessage.From();
    @SerializedName("to")
    public RoomGift.To to = new RoomGift.To();
}
