/*
 * Holds a single integer number, which is zero by default.
 */
package com.quadario.chatlive.biz2.model.im;

public class UserMsgRecvCommon {

    public int number = 0;
}
