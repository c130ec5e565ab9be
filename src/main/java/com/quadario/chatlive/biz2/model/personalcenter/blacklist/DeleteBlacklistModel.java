package com.quadario.chatlive.biz2.model.personalcenter.blacklist;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of /black/add, /black/del and /black/check: true when done, or for the check, when the
 * user is on the blacklist.
 */
public class DeleteBlacklistModel extends BaseResponse {

    @SerializedName("data")
    private boolean data;

    /**
     * Client side only: the user the request was about, set by the caller.
     */
    public transient String reqUserId;

    public boolean isData() {
        return data;
    }
}
