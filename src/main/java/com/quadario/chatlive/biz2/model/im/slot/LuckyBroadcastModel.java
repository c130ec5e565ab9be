package com.quadario.chatlive.biz2.model.im.slot;

import com.google.gson.annotations.SerializedName;

/**
 * Socket event: the room's lucky score was reached and a grand prize round started.
 */
public class LuckyBroadcastModel {

    @SerializedName("score")
    public int score = 0;
    /**
     * Seconds the round lasts.
     */
    @SerializedName("luck_left")
    public int luck_left = 0;
}
