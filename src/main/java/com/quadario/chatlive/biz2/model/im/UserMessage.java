package com.quadario.chatlive.biz2.model.im;

import android.text.TextUtils;

import com.quadario.chatlive.biz2.model.db.Message;

/**
 * A private chat event of the socket client: the progress of a message this user sends, or a
 * message received. status 1: sendMsg was created and is being sent; 2: its upload moved on;
 * 4 or 5: the send failed with errCode and errMsg; 6: the server took it, msg is its copy;
 * 7: msg was received from uid. extra is the client id of the sent message (its extraId).
 */
public class UserMessage {

    public int status;
    public long extra;
    public String errCode = "";
    public String errMsg = "";
    /** The server's message, for status 6 and 7. */
    public _Message msg;
    /** The local message, for status 1. */
    public Message sendMsg;
    /** The chat partner. */
    public String uid = "";
    /** The partner's nick, shown in a notification. */
    public String name = "";
    /** Text of a notification; the message text when empty. */
    public String lastContent = "";

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getLastContent() {
        if (TextUtils.isEmpty(lastContent) && msg != null && msg.msg != null) {
            return msg.msg.text;
        }
        return lastContent;
    }

    public Message getSendMsg() {
        return sendMsg;
    }

    /**
     * The server's message as kept in the chat with uid, or null when there is none.
     */
    public Message getMessage() {
        return msg == null ? null : msg.getMessage(uid);
    }

    /**
     * Takes the server's copy of a sent message into the listed one: its id, time, status and
     * remote files. The local files and the client id stay. Returns the listed message.
     */
    public Message updateMsg(Message updated) {
        Message ret = getMessage();
        if (ret == null) {
            updated.setStatus(status);
            return updated;
        }
        updated.setMsgid(ret.getMsgid());
        updated.setStatus(status);
        updated.setFid(ret.getFid());
        updated.setTid(ret.getTid());
        updated.setAddtime(ret.getAddtime());
        if (!TextUtils.isEmpty(ret.getImgurl())) {
            updated.setImgurl(ret.getImgurl());
        }
        if (!TextUtils.isEmpty(ret.getVideoUrl())) {
            updated.setVideoUrl(ret.getVideoUrl());
        }
        if (!TextUtils.isEmpty(ret.getEmoji())) {
            updated.setEmoji(ret.getEmoji());
        }
        if (!TextUtils.isEmpty(ret.getTranstext())) {
            updated.setTranstext(ret.getTranstext());
        }
        if (!TextUtils.isEmpty(ret.getText1())) {
            updated.setText1(ret.getText1());
        }
        if (!TextUtils.isEmpty(ret.getText2())) {
            updated.setText2(ret.getText2());
        }
        return updated;
    }
}
