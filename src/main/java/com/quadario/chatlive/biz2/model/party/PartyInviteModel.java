package com.quadario.chatlive.biz2.model.party;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of inviting a user to a seat. errno 0 means it was taken.
 */
public class PartyInviteModel extends BaseResponse {
}
