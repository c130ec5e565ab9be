/*
 * Holds the bl_time and bl_token strings, both null when missing.
 */
package com.quadario.chatlive.biz2.model.login;

/**
 * 描述：token信息
 */

public class Token {
    public String bl_time;
    public String bl_token;
}
