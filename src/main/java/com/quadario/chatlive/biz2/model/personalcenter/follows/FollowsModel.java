package com.quadario.chatlive.biz2.model.personalcenter.follows;

/* h5-skeleton */
public class FollowsModel {
}
