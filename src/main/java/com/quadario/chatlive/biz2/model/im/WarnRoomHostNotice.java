/*
 * Holds one content string, empty by default, shaped just like RoomHostNotice.
 */
package com.quadario.chatlive.biz2.model.im;

/**
 * 房间警告消息
 */

public class WarnRoomHostNotice {
    public String content = "";
}
