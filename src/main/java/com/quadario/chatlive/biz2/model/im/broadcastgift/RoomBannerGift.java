package com.quadario.chatlive.biz2.model.im.broadcastgift;

/* h5-skeleton */
public class RoomBannerGift {
}
