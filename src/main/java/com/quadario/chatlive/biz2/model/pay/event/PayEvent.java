package com.quadario.chatlive.biz2.model.pay.event;

/* h5-skeleton */
public class PayEvent {
}
