package com.quadario.chatlive.biz2.model.personalcenter.mybill;

/* h5-skeleton */
public class GiftsReceivedModel {
}
