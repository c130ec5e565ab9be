package com.quadario.chatlive.biz2.model.guard;

/* h5-skeleton */
public class GuardStarModel {
}
