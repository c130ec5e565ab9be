package com.quadario.chatlive.biz2.model.pay;

/* h5-skeleton */
public class ALiPayMsgModel {
}
