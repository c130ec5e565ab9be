package com.quadario.chatlive.biz2.pk;

/* h5-skeleton */
public class PkRepository {
}
