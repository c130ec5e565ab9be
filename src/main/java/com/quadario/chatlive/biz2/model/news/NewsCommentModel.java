package com.quadario.chatlive.biz2.model.news;

/* h5-skeleton */
public class NewsCommentModel {
}
