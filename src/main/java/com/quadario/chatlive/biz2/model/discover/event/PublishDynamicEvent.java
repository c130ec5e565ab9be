package com.quadario.chatlive.biz2.model.discover.event;

/**
 * Posted on "publish_dynamic" after a moment was published; the lists reload.
 */
public class PublishDynamicEvent {

    public boolean success;

    public PublishDynamicEvent(boolean success) {
        this.success = success;
    }
}
