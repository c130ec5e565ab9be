/*
 * Gson-mapped user summary whose status fields are all ints apart from gender. Each is... helper
 * tests one field for the value 1. gender is the only string test and has no default, so it stays
 * null when absent.
 */
package com.quadario.chatlive.biz2.model.user;

import com.google.gson.annotations.SerializedName;

public class ZjUnifoBean {
   @SerializedName("uid")
   public String uid="";
   @SerializedName("nick")
   public String nick = "";
   @SerializedName("avatar")
   public String avatar = "";
   /**
    * 付费级别
    */
   @SerializedName("gdtype")
   public int gdtype;
   @SerializedName("age")
   public int age = 0;
   @SerializedName("gender")
   public String gender;
   @SerializedName("sign")
   public String sign = "";
   @SerializedName("online")
   public int online  = 0 ;

   @SerializedName("vip")
   public int vip  = 0 ;

   @SerializedName("svip")
   public int svip = 0 ;

   @SerializedName("level")
   public int level = 0;

   @SerializedName("roomlevel")
   public int roomlevel = 0;

   @SerializedName("country")
   public String country  = "";

   @SerializedName("language")
   public String language = "";

   /**
    * 主播在线状态
    *1 表示直播中
    */
   @SerializedName("playstatus")
   public int playstatus =  0;

    /**
     * 主播约聊认证状态
     */
    @SerializedName("blauth")
    public int blauth = 0;

   @SerializedName("ml")
    public int ml;

   //聊天室类型
   @SerializedName("roomtype")
    public int roomtype = 0;

   /**
    * Each int check below is true only for the exact value 1; 0, 2 or any other value gives false.
    */
   public boolean isSvip(){
       return 1 == svip;
   }

    public boolean isVip(){
        return 1 == vip;
    }

    /**
     * True only for the string "1"; a null gender gives false because equals is called on the
     * literal.
     */
    public boolean isMale(){
       return "1".equals(gender);
    }

    public boolean isOnline(){
       return 1 == online;
    }

    public boolean isLive(){
        return 1 == playstatus;
    }

    public boolean isML(){
        return 1 == ml;
    }
}
