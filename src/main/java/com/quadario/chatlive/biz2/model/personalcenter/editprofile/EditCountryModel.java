package com.quadario.chatlive.biz2.model.personalcenter.editprofile;

/* h5-skeleton */
public class EditCountryModel {
}
