package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of making a user a room admin, or no longer. errno 0 means it was done.
 */
public class HostManagerModel extends BaseResponse {
}
