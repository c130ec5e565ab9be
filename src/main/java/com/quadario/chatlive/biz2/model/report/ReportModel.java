package com.quadario.chatlive.biz2.model.report;

/* h5-skeleton */
public class ReportModel {
}
