package com.quadario.chatlive.biz2.push;

/* h5-skeleton */
public class PushApi {
}
