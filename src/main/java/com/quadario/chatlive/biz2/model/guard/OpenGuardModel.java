package com.quadario.chatlive.biz2.model.guard;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /guard/buy; errno 0 means the guard was opened.
 */
public class OpenGuardModel extends BaseResponse {
}
