package com.quadario.chatlive.biz2.model.discover.event;

/**
 * Posted on "delete_dynamic" after a moment was deleted, so every open list drops it.
 */
public class DeleteDynamicEvent {

    public String rcid;

    public DeleteDynamicEvent(String rcid) {
        this.rcid = rcid;
    }
}
