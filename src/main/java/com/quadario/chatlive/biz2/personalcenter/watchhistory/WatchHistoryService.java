package com.quadario.chatlive.biz2.personalcenter.watchhistory;

/* h5-skeleton */
public class WatchHistoryService {
}
