package com.quadario.chatlive.biz2.model.news;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /dot/cleanall; errno 0 means every notice was marked read.
 */
public class NewCleanAllModel extends BaseResponse {
}
