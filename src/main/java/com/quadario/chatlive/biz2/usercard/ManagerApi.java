package com.quadario.chatlive.biz2.usercard;

/* h5-skeleton */
public class ManagerApi {
}
