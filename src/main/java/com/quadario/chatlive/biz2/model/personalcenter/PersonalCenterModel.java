package com.quadario.chatlive.biz2.model.personalcenter;

/* h5-skeleton */
public class PersonalCenterModel {
}
