/*
 * Room message with no fields of its own; getItemType returns 0, the lowest value among these
 * classes.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomUnForbid extends BaseRoomMessage {
    @Override
    public int getItemType() {
        return 0;
    }
}
