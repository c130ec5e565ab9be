package com.quadario.chatlive.biz2.model.personalcenter.event;

/* h5-skeleton */
public class UpdateUserInfoEvent {
}
