package com.quadario.chatlive.biz2.model.personalcenter.watchhistory;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of clearing the watch history: true when done.
 */
public class ClearWatchHistoryModel extends BaseResponse {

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
