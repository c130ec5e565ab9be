package com.quadario.chatlive.biz2.model.im.pk;

/* h5-skeleton */
public class PKJoinsw {
}
