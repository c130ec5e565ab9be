package com.quadario.chatlive.biz2.model.user;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Reply of the profile edits (/profile/infoedit/, avatar change and delete); errno 0 means done.
 */
public class EditProfileModel extends BaseResponse {

    /**
     * Client side only: what the request was about (the avatar path or id), set by the caller.
     */
    private transient String req;

    public void setReq(String req) {
        this.req = req;
    }
}
