/*
 * Mutable box holding one PartyRoomInfo.PartyMemberBean; the public member field can be
 * reassigned.
 */
package com.quadario.chatlive.biz2.holder;

import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;

public class PartyMemberHolder {
    public PartyRoomInfo.PartyMemberBean member;

    public PartyMemberHolder(PartyRoomInfo.PartyMemberBean member) {
        this.member = member;
    }
}
