package com.quadario.chatlive.biz2.model.stream;

/* h5-skeleton */
public class FloatMsgListBean {
}
