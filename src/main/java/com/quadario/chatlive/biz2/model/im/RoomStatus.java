/*
 * Holds a single playstatus string, which is empty by default.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomStatus {
    public String playstatus = "";
}
