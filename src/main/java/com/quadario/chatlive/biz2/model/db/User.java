package com.quadario.chatlive.biz2.model.db;

/* h5-skeleton */
public class User {
}
