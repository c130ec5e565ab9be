package com.quadario.chatlive.biz2.model.party;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of withdrawing a request for a seat. errno 0 means it was taken.
 */
public class PartyCancelModel extends BaseResponse {
}
