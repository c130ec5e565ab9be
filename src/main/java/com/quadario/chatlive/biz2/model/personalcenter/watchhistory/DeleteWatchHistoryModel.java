package com.quadario.chatlive.biz2.model.personalcenter.watchhistory;

/* h5-skeleton */
public class DeleteWatchHistoryModel {
}
