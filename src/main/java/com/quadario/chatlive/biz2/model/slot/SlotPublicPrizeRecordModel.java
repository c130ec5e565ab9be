package com.quadario.chatlive.biz2.model.slot;

/* h5-skeleton */
public class SlotPublicPrizeRecordModel {
}
