package com.quadario.chatlive.biz2.api;

/* h5-skeleton */
public class EndStreamService {
}
