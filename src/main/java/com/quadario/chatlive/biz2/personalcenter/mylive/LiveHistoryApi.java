package com.quadario.chatlive.biz2.personalcenter.mylive;

/* h5-skeleton */
public class LiveHistoryApi {
}
