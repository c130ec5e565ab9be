/*
 * Room message with no fields of its own; getItemType returns 9.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomRequetFollow extends BaseRoomMessage {
    @Override
    public int getItemType() {
        return 9;
    }
}
