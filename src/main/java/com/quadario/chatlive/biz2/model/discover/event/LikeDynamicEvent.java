package com.quadario.chatlive.biz2.model.discover.event;

/**
 * Posted on "like_dynamic" after a moment was liked, so every open list shows it liked with the
 * new count.
 */
public class LikeDynamicEvent {

    public String rcid;
    /**
     * The like count the server returned.
     */
    public int num;

    public LikeDynamicEvent(String rcid, int num) {
        this.rcid = rcid;
        this.num = num;
    }
}
