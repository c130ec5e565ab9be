package com.quadario.chatlive.biz2.report;

/* h5-skeleton */
public class ChatService {
}
