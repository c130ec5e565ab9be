package com.quadario.chatlive.biz2.model.im.slot;

/* h5-skeleton */
public class LuckyBroadcastModel {
}
