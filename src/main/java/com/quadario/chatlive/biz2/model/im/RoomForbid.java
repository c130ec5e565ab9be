/*
 * Room message with no fields of its own; getItemType returns 10.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomForbid extends BaseRoomMessage {
    @Override
    public int getItemType() {
        return 10;
    }
}
