package com.quadario.chatlive.biz2.contact;

/* h5-skeleton */
public class ContactListApi {
}
