/*
 * Holds a count as the string number, which starts as "0".
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomNumber {
    public String number = "0";
}
