/*
 * Holds a user id and an online flag, both strings that start empty.
 */
package com.quadario.chatlive.biz2.model.im;

public class UserMsgRecvOnline {

    public String online = "";
    public String uid = "";
}
