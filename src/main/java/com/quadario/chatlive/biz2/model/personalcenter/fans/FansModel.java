package com.quadario.chatlive.biz2.model.personalcenter.fans;

/* h5-skeleton */
public class FansModel {
}
