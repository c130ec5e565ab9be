package com.quadario.chatlive.biz2.pay;

/* h5-skeleton */
public class GoogleOrderApi {
}
