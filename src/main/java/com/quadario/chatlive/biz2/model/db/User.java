/*
 * Room entity holding one chat partner per row of user_table, keyed by uid, with getters and
 * setters for its private fields. Beside the partner's profile (name, icon, gender, online state)
 * each row keeps a summary of the conversation: the last message's text and id, the unread count
 * and the time of the last message.
 */
package com.quadario.chatlive.biz2.model.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A chat partner as kept in user_table: who they are, and the state of the conversation.
 */
@Entity(tableName = "user_table")
public class User {

    @PrimaryKey
    @NonNull
    private String uid = "";
    private String name;
    private String icon;
    /** "1" male, anything else female. */
    private String gender;
    /** "1" while online. */
    private String online;
    private String lastContent;
    private int lastMsgId;
    private int unReadMsgCount;
    /** Time of the last message, seconds since 1970. */
    private long updateTime;
    /** The partner's paid-chat level, see UserResUtils.convertMl. */
    private int ML;

    @NonNull
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        // Maps null to an empty string so the key field never holds null. An empty uid is still
        // accepted as it is.
        this.uid = uid == null ? "" : uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public int getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(int lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getML() {
        return ML;
    }

    public void setML(int ML) {
        this.ML = ML;
    }
}
