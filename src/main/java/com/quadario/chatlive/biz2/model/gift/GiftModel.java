package com.quadario.chatlive.biz2.model.gift;

/* h5-skeleton */
public class GiftModel {
}
