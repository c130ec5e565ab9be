/*
 * Holds a room's viewer list; data starts as an empty ArrayList, so a reply without it still
 * yields a list.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * /room/users: who watches the room.
 */
public class StreamOnlineModel extends BaseResponse {

    @SerializedName("data")
    public List<OnlineInfo> data = new ArrayList<>();
}
