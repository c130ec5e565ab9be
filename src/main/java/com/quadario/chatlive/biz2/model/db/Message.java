package com.quadario.chatlive.biz2.model.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One private chat message as kept in message_table. uid is always the chat partner, so a
 * message whose sender (fid) is not the partner is one this user sent.
 * <p>
 * The generic columns text1-3 and int1-2 hold what only some types carry:
 * text: text1 ishello, text2 ratecheck, text3 the error code of a failed send;
 * share: text1 title, text2 content, text3 host id, imgurl the host picture;
 * voicechat and videochat: int1 call status, int2 fail reason, text1 duration (s), text2 price;
 * party: text3 room id, imgurl the host avatar; car: giftid the car id, imgurl its picture.
 */
@Entity(tableName = "message_table")
public class Message implements MultiItemEntity {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_EMOJI = "emoji";
    public static final String TYPE_IMG = "img";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_VOICECHAT = "voicechat";
    public static final String TYPE_VIDEOCHAT = "videochat";
    public static final String TYPE_CAR = "car";
    public static final String TYPE_SHOWLOVE = "showlove";
    public static final String TYPE_PARTY = "party";

    /** Created here and being sent. */
    public static final int STATUS_SENDING = 1;
    /** The send failed on the server (4) or on the way (5). */
    public static final int STATUS_FAIL_SERVER = 4;
    public static final int STATUS_FAIL = 5;
    /** Sent and stored by the server. */
    public static final int STATUS_SENT = 6;
    /** Received from the partner. */
    public static final int STATUS_RECEIVED = 7;

    @PrimaryKey
    @NonNull
    private String msgid = "";
    private int status;
    private String uid;
    private String fid;
    private String tid;
    private String type;
    private String text;
    private String emoji;
    private String imgurl;
    /** Local file of a sent picture. */
    private String imgPath;
    /** Local file of a sent or downloaded video. */
    private String videoPath;
    private String videoUrl;
    private String giftid;
    private int giftnum;
    private String transtext;
    /** Seconds since 1970. */
    private long addtime;
    private boolean isnew;
    private String text1;
    private String text2;
    private String text3;
    private int int1;
    private int int2;

    /**
     * Client id of a message this user sends; the socket reports its progress under this id.
     * Not stored.
     */
    @Ignore
    private int extraId;

    public Message() {
    }

    @NonNull
    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid == null ? "" : msgid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public int getGiftnum() {
        return giftnum;
    }

    public void setGiftnum(int giftnum) {
        this.giftnum = giftnum;
    }

    public String getTranstext() {
        return transtext;
    }

    public void setTranstext(String transtext) {
        this.transtext = transtext;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public boolean isIsnew() {
        return isnew;
    }

    public void setIsnew(boolean isnew) {
        this.isnew = isnew;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public int getInt1() {
        return int1;
    }

    public void setInt1(int int1) {
        this.int1 = int1;
    }

    public int getInt2() {
        return int2;
    }

    public void setInt2(int int2) {
        this.int2 = int2;
    }

    public int getExtraId() {
        return extraId;
    }

    public void setExtraId(int extraId) {
        this.extraId = extraId;
    }

    /**
     * True when this user sent the message: its sender is not the chat partner.
     */
    public boolean isSendMsg() {
        return uid != null && !uid.equals(fid);
    }

    public boolean isRecvMsg() {
        return !isSendMsg();
    }

    public boolean isSendFail() {
        return isSendMsg() && (status == STATUS_FAIL_SERVER || status == STATUS_FAIL);
    }

    /** "1" when a text was sent as a greeting. */
    public String getIsHello() {
        return TYPE_TEXT.equals(type) ? text1 : null;
    }

    /** "1" when a greeting waits for the partner's answer before more may be sent. */
    public String getRatecheck() {
        return TYPE_TEXT.equals(type) ? text2 : null;
    }

    public String getErrorCode() {
        return TYPE_TEXT.equals(type) ? text3 : null;
    }

    /**
     * Kept for text messages only, where the chat shows a hint for some codes.
     */
    public void setErrorCode(String errorCode) {
        if (TYPE_TEXT.equals(type)) {
            text3 = errorCode;
        }
    }

    public String getShareTitle() {
        return TYPE_SHARE.equals(type) ? text1 : null;
    }

    public String getShareContent() {
        return TYPE_SHARE.equals(type) ? text2 : null;
    }

    public String getHostId() {
        return TYPE_SHARE.equals(type) ? text3 : null;
    }

    public String getHostImage() {
        return TYPE_SHARE.equals(type) ? imgurl : null;
    }

    /** Room of a party invitation. */
    public String getRid() {
        return TYPE_PARTY.equals(type) ? text3 : null;
    }

    /** Avatar of the host of a party invitation. */
    public String getAvatar() {
        return TYPE_PARTY.equals(type) ? imgurl : null;
    }

    /** The car of a car message, an id of the gift catalogue. */
    public String getCid() {
        return TYPE_CAR.equals(type) ? giftid : null;
    }

    /** 0 when the call did not happen, see getVoicechatFailReason; 1 when it ended normally. */
    public int getVoicechatStatus() {
        return int1;
    }

    /**
     * Why a call did not happen: 0 failed, 1 cancelled by the caller, 2 cancelled after the
     * invitation, 3 refused, 4 busy, 5 the callee refuses calls, 6 no answer, 7 missed.
     */
    public int getVoicechatFailReason() {
        return int2;
    }

    /** Length of the call in seconds. */
    public int getVoicechatDuration() {
        return toInt(text1);
    }

    /** Price of the call per minute. */
    public int getVoicechatPrice() {
        return toInt(text2);
    }

    /**
     * Odd types are received messages, drawn on the left; even ones sent, drawn on the right.
     * An unknown type gives 0, an empty row.
     */
    @Override
    public int getItemType() {
        int base;
        if (type == null) {
            return 0;
        }
        switch (type) {
            case TYPE_GIFT:
                base = 1;
                break;
            case TYPE_EMOJI:
                base = 3;
                break;
            case TYPE_IMG:
                base = 5;
                break;
            case TYPE_TEXT:
                base = 7;
                break;
            case TYPE_VIDEO:
                base = 9;
                break;
            case TYPE_SHARE:
                base = 11;
                break;
            case TYPE_VOICECHAT:
                base = 13;
                break;
            case TYPE_VIDEOCHAT:
                base = 15;
                break;
            case TYPE_CAR:
                base = 17;
                break;
            case TYPE_SHOWLOVE:
                base = 19;
                break;
            case TYPE_PARTY:
                base = 21;
                break;
            default:
                return 0;
        }
        return isSendMsg() ? base + 1 : base;
    }

    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
