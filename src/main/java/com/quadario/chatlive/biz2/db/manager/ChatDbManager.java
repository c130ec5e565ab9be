package com.quadario.chatlive.biz2.db.manager;

/* h5-skeleton */
public class ChatDbManager {
}
