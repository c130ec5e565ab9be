/*
 * Room message with no fields of its own; getItemType returns 6.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomRevokeAdmin extends BaseRoomMessage {
    @Override
    public int getItemType() {
        return 6;
    }
}
