package com.quadario.chatlive.biz2.slot;

/* h5-skeleton */
public class SlotRepository {
}
