package com.quadario.chatlive.biz2.model.user;

/* h5-skeleton */
public class EditProfileModel {
}
