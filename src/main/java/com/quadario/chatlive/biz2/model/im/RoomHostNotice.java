/*
 * Holds one content string for a host notice, empty by default.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomHostNotice {
    public String content = "";
}
