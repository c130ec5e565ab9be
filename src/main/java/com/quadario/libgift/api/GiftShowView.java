package com.quadario.libgift.api;

import android.content.Context;

import com.quadario.chatlive.biz2.model.im.RoomGift;

/**
 * A view that shows the gifts sent in a room, one after the other.
 */
public interface GiftShowView {

    /**
     * Queues the gift for showing; context gives its strings and colours.
     */
    void addGift(RoomGift gift, Context context);

    /**
     * Stops showing; no queued gift is shown after this.
     */
    void release();
}
