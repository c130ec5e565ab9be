package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;

/**
 * A system line in a room: a title and a text, each with its colour, and what a tap on the text
 * does. Comes from the socket, from /common/systemmsg, or from the app itself.
 */
public class RoomSystemMessage extends BaseRoomMessage {

    @SerializedName("title")
    public String title = "";
    @SerializedName("title_color")
    public String title_color = "";
    @SerializedName("msg")
    public String msg = "";
    @SerializedName("msg_color")
    public String msg_color = "";
    @SerializedName("act")
    public String act = "";
    @SerializedName("act_val")
    public String act_val = "";

    public RoomSystemMessage() {
    }

    public RoomSystemMessage(String title, String title_color, String msg, String msg_color, String act, String act_val) {
        this.title = title;
        this.title_color = title_color;
        this.msg = msg;
        this.msg_color = msg_color;
        this.act = act;
        this.act_val = act_val;
    }

    @Override
    public int getItemType() {
        return 8;
    }
}
