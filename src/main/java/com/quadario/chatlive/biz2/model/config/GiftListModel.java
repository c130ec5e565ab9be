package com.quadario.chatlive.biz2.model.config;

/* h5-skeleton */
public class GiftListModel {
}
