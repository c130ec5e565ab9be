package com.quadario.libgift.animator;

import com.quadario.chatlive.biz2.model.im.RoomGift;

/**
 * Start and end of one gift animation of a CanvasTextureView, on the main thread.
 */
public interface GiftAnimationListener {
    void onAnimationStart(RoomGift gift);

    void onAnimationEnd(String giftId);
}
