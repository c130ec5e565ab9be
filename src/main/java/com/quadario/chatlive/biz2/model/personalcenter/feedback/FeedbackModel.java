package com.quadario.chatlive.biz2.model.personalcenter.feedback;

/* h5-skeleton */
public class FeedbackModel {
}
