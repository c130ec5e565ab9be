package com.quadario.chatlive.biz2.model.myinfo;

/* h5-skeleton */
public class MyInfoBalanceModel {
}
