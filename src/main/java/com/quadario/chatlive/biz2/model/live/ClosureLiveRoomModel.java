package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of closing a room by an admin. errno 0 means it was done.
 */
public class ClosureLiveRoomModel extends BaseResponse {
}
