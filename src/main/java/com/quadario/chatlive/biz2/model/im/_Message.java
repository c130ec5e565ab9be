package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.db.Message;

/**
 * A private message as the server sends it: an item of /pmsg/msglist, the reply of /pmsg/send*,
 * and the body of a received socket message.
 */
public class _Message {

    @SerializedName("id")
    public String id = "";
    /** Sender uid. */
    @SerializedName("fid")
    public String fid = "";
    /** Receiver uid. */
    @SerializedName("tid")
    public String tid = "";
    /** Seconds since 1970. */
    @SerializedName("addtime")
    public long addtime = 0;
    /** 1 while the receiver has not read it. */
    @SerializedName("isnew")
    public int isnew = 0;
    @SerializedName("msg")
    public Body msg = new Body();

    /**
     * What the message says; which fields are set depends on type.
     */
    public static class Body {
        /** See the TYPE_ constants of db.Message. */
        @SerializedName("type")
        public String type = "";
        @SerializedName("text")
        public String text = "";
        /** Sticker code, "[code_n]". */
        @SerializedName("emoji")
        public String emoji = "";
        /** Picture of an img message, a car picture for car. */
        @SerializedName("img")
        public String img = "";
        @SerializedName("video")
        public String video = "";
        @SerializedName("giftid")
        public String giftid = "";
        @SerializedName("giftnum")
        public int giftnum = 0;
        @SerializedName("transtext")
        public String transtext = "";
        @SerializedName("ishello")
        public String ishello = "";
        @SerializedName("ratecheck")
        public String ratecheck = "";
        /** share: the shared host, with a title, a text and the host's picture. */
        @SerializedName("hostid")
        public String hostid = "";
        @SerializedName("title")
        public String title = "";
        @SerializedName("content")
        public String content = "";
        @SerializedName("photo")
        public String photo = "";
        /** car: the car, an id of the gift catalogue. */
        @SerializedName("cid")
        public String cid = "";
        /** party: the room and its host's avatar. */
        @SerializedName("rid")
        public String rid = "";
        @SerializedName("avatar")
        public String avatar = "";
        /** voicechat, videochat: 1 ended, 0 did not happen for reason; length and price. */
        @SerializedName("status")
        public int status = 0;
        @SerializedName("reason")
        public int reason = 0;
        @SerializedName("duration")
        public int duration = 0;
        @SerializedName("price")
        public int price = 0;
    }

    /**
     * This message as kept in the chat with uid: status 6 when this user sent it, 7 when uid
     * did.
     */
    public Message getMessage(String uid) {
        Message message = new Message();
        Body body = msg != null ? msg : new Body();
        message.setMsgid(id);
        message.setUid(uid);
        message.setFid(fid);
        message.setTid(tid);
        message.setType(body.type);
        message.setText(body.text);
        message.setEmoji(body.emoji);
        message.setImgurl(body.img);
        message.setVideoUrl(body.video);
        message.setGiftid(body.giftid);
        message.setGiftnum(body.giftnum);
        message.setTranstext(body.transtext);
        message.setAddtime(addtime);
        message.setIsnew(isnew == 1);
        if (Message.TYPE_TEXT.equals(body.type)) {
            message.setText1(body.ishello);
            message.setText2(body.ratecheck);
        } else if (Message.TYPE_SHARE.equals(body.type)) {
            message.setText1(body.title);
            message.setText2(body.content);
            message.setText3(body.hostid);
            message.setImgurl(body.photo);
        } else if (Message.TYPE_VOICECHAT.equals(body.type) || Message.TYPE_VIDEOCHAT.equals(body.type)) {
            message.setInt1(body.status);
            message.setInt2(body.reason);
            message.setText1(String.valueOf(body.duration));
            message.setText2(String.valueOf(body.price));
        } else if (Message.TYPE_CAR.equals(body.type)) {
            message.setGiftid(body.cid);
        } else if (Message.TYPE_PARTY.equals(body.type)) {
            message.setText3(body.rid);
            message.setImgurl(body.avatar);
        }
        message.setStatus(message.isSendMsg() ? Message.STATUS_SENT : Message.STATUS_RECEIVED);
        return message;
    }
}
