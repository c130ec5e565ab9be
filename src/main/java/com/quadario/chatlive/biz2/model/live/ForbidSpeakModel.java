package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of forbidding a user to speak in a room, or allowing it again. errno 0 means it was done.
 */
public class ForbidSpeakModel extends BaseResponse {
}
