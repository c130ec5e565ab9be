package com.quadario.chatlive.biz2.model.personalcenter.mylive;

/* h5-skeleton */
public class LiveProfitModel {
}
