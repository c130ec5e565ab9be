package com.quadario.chatlive.biz2.model.personalcenter.follows;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of following, unfollowing and the live notification switch; errno 0 means done.
 */
public class FollowCommonModel extends BaseResponse {

    /**
     * Client side only: the user the request was about, set by the caller.
     */
    public transient String reqUserId;
}
