package com.quadario.chatlive.biz2.model.im;

/* h5-skeleton */
public class RoomUserInfo {
}
