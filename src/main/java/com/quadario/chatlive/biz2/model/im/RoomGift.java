package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;

/**
 * A gift sent in a room, as the socket announces it to everyone in the room.
 */
public class RoomGift extends BaseRoomMessage {

    @SerializedName("giftid")
    public String giftid = "";
    /**
     * How many were sent this time.
     */
    @SerializedName("count")
    public int count = 0;
    /**
     * Running count of a combo; only the highest of a group is shown.
     */
    @SerializedName("combo")
    public int combo = 0;
    /**
     * Groups the sends of one combo; empty for a gift without combo.
     */
    @SerializedName("group_id")
    public String group_id = "";
    /**
     * What the host earned with the gift.
     */
    @SerializedName("income")
    public String income = "";
    /**
     * Win multiple of a lucky gift; 500 plays the jackpot.
     */
    @SerializedName("luck_gift_ratio")
    public int luck_gift_ratio = 0;
    /**
     * Extra reward, shown when addition_source is "addition_source".
     */
    @SerializedName("addition")
    public int addition = 0;
    @SerializedName("addition_source")
    public String addition_source = "";
    @SerializedName("to")
    public To to = new To();
    @SerializedName("reward")
    public Reward reward = new Reward();

    public static class To {
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
    }

    /**
     * What the sender won with the gift; type "bullet" is a gift added to the sender's backpack.
     */
    public static class Reward {
        @SerializedName("type")
        public String type = "";
        @SerializedName("giftid")
        public String giftid = "";
        @SerializedName("count")
        public int count = 0;
    }

    @Override
    public int getItemType() {
        return 7;
    }
}
