package com.quadario.chatlive.biz2.personalcenter.mybill;

/* h5-skeleton */
public class MyBillApi {
}
