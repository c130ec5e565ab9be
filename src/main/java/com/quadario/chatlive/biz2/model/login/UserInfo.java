/*
 * User record from the login data; every string field starts as "" and every int as 0, so a
 * missing key never leaves a null in this class.
 */
package com.quadario.chatlive.biz2.model.login;

/**
 * 描述： 用户信息
 */

public class UserInfo {
    public String uid="";
    public String nick="";
    public String avatar="";
    public String phone="";
    public String status="";
    public String gender="";
    public String ltip="";
    public String lttime="";
    public String ctime="";
    public String at="";
    /**
     * 用户vip标识
     */
    public String vip="";
    /**
     * 用户svip标识
     */
    public String svip="";
    /**
     * 用户等级
     */
    public String level="";
    /**
     * 用户是否隐藏
     */
    public int ishide = 0;
    /**
     * 是否是超级管理员，1为是
     */
    public int ismanager = 0;
    public int coverck=0;
    public int avatarck=0;

    public String country="";
    public int age=0;
    public int ml=0;
    /**
     * cid defaults to "0" rather than "", unlike the other string fields.
     */
    public String cid="0";

    /**
     * Returns true only when ismanager is exactly 1; the default 0 and any other value give false.
     */
    public boolean isSuperManager(){
        return ismanager==1;
    }

}
