package com.quadario.chatlive.biz2.model.discover.event;

/* h5-skeleton */
public class PublishDynamicEvent {
}
