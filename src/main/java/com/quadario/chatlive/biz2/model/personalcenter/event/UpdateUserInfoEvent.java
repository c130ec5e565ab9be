package com.quadario.chatlive.biz2.model.personalcenter.event;

/**
 * Posted on "update_userinfo" after the profile was edited; the profile page reloads.
 */
public class UpdateUserInfoEvent {

    public boolean updated;

    public UpdateUserInfoEvent(boolean updated) {
        this.updated = updated;
    }
}
