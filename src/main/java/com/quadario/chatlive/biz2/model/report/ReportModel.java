package com.quadario.chatlive.biz2.model.report;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of a report of a user or a room; errno 0 means it was taken.
 */
public class ReportModel extends BaseResponse {
}
