/*
 * Holds a single integer number with no initializer, so it starts at zero.
 */
package com.quadario.chatlive.biz2.model.im;

public class UserSystemMsg {

    public int  number;
}
