package com.quadario.chatlive.biz2.model.balance;

/* h5-skeleton */
public class BalanceModel {
}
