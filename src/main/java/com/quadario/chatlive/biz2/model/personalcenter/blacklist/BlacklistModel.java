package com.quadario.chatlive.biz2.model.personalcenter.blacklist;

/* h5-skeleton */
public class BlacklistModel {
}
