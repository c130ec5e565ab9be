package com.quadario.chatlive.biz2.model.party;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of the request for a seat in a party room. errno 0 means it was taken.
 */
public class PartyApplyModel extends BaseResponse {
}
