/*
 * Room message with no fields of its own; getItemType returns 4.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomShare extends BaseRoomMessage {

    @Override
    public int getItemType() {
        return 4;
    }
}
