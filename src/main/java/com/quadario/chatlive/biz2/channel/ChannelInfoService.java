package com.quadario.chatlive.biz2.channel;

/* h5-skeleton */
public class ChannelInfoService {
}
