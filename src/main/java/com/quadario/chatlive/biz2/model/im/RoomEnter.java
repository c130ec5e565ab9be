/*
 * Room entry message carrying a long score; getItemType returns 3.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomEnter extends BaseRoomMessage {
    public long score;
    @Override
    public int getItemType() {
        return 3;
    }
}
