package com.quadario.chatlive.biz2.model.discover;

/* h5-skeleton */
public class HoneyChatFilterModel {
}
