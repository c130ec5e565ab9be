package com.quadario.chatlive.biz2.model.live;

/* h5-skeleton */
public class MyFollowModel {
}
