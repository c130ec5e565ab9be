package com.quadario.chatlive.biz2.model.pk;

/* h5-skeleton */
public class PKContributionsModel {
}
