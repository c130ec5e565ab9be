package com.quadario.chatlive.biz2.model.im.party;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Socket event: the seats changed; uid took a seat.
 */
public class PartyUserList {

    @SerializedName("uid")
    public String uid = "";
    @SerializedName("users")
    public List<PartyRoomInfo.PartyMemberBean> users = new ArrayList<>();
}
