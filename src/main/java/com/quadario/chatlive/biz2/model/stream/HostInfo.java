/*
 * Plain Gson bean for a host shown in a room, read through getters. String fields default to empty
 * text and the int counts to 0. photo is the only field with a setter, so callers can replace the
 * cover after parsing while the other fields keep what the JSON gave.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;

/**
 * A host as a room shows them: who, the room's title and cover, and how many watch.
 */
public class HostInfo {

    @SerializedName("uid")
    private String uid = "";
    @SerializedName("nick")
    private String nick = "";
    @SerializedName("avatar")
    private String avatar = "";
    /**
     * "1" male, anything else female.
     */
    @SerializedName("gender")
    private String gender = "";
    @SerializedName("vip")
    private int vip = 0;
    @SerializedName("svip")
    private int svip = 0;
    @SerializedName("roomlevel")
    private int roomlevel = 0;
    /**
     * Viewers in the room now.
     */
    @SerializedName("online")
    private int online = 0;
    @SerializedName("title")
    private String title = "";
    /**
     * Cover of the room.
     */
    @SerializedName("photo")
    private String photo = "";
    /**
     * Read from the snake-case key share_url, while RoomInfo reads shareUrl; the two are separate
     * fields filled from different keys.
     */
    @SerializedName("share_url")
    private String share_url = "";

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public int getVip() {
        return vip;
    }

    public int getSvip() {
        return svip;
    }

    public int getRoomlevel() {
        return roomlevel;
    }

    public int getOnline() {
        return online;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Overwrites the parsed cover in place. It does not touch the separate photo that the room
     * reply holds in RoomInfo.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getShare_url() {
        return share_url;
    }
}
