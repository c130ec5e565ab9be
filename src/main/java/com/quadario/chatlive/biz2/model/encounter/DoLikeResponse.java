package com.quadario.chatlive.biz2.model.encounter;

/* h5-skeleton */
public class DoLikeResponse {
}
