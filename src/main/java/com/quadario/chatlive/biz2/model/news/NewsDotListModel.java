package com.quadario.chatlive.biz2.model.news;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /dot/list, the unread counts of the notice center.
 */
public class NewsDotListModel extends BaseResponse {
}
