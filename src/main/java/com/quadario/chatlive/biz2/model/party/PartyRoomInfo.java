package com.quadario.chatlive.biz2.model.party;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A running party room: its RTC channel and who holds its seats.
 */
public class PartyRoomInfo {

    @SerializedName("channelid")
    public String channelid = "";
    @SerializedName("users")
    public List<PartyMemberBean> users = new ArrayList<>();

    /**
     * One seat holder of a party room; a bean whose uid is empty or 0 is an empty seat.
     */
    public static class PartyMemberBean {
        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("avatar")
        public String avatar = "";
        /**
         * "1" male, anything else female.
         */
        @SerializedName("gender")
        public String gender = "";
        /**
         * 1 while the microphone is on, 0 off.
         */
        @SerializedName("audio")
        public int audio = 0;
        /**
         * 1 while the camera is on, 0 off.
         */
        @SerializedName("video")
        public int video = 0;
        /**
         * Seat index: 0 the host, 1 to 3 the guests; -1 for any free seat.
         */
        @SerializedName("sort")
        public int sort = -1;

        /**
         * Client side only: the first frame of this member's video arrived.
         */
        public transient boolean firstRemoteFrameDecoded;
        /**
         * Client side only: the local preview of this member is set up.
         */
        public transient boolean isReadyLocalVideoView;
        /**
         * Client side only: the local camera picture is mirrored.
         */
        public transient boolean openMirror;

        /**
         * The uid as a number, 0 when empty or not a number.
         */
        public int getUidNum() {
            if (TextUtils.isEmpty(uid)) {
                return 0;
            }
            try {
                return Integer.parseInt(uid.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * True when a user holds the seat.
         */
        public boolean isValidated() {
            return getUidNum() != 0;
        }

        public boolean openAudio() {
            return audio == 1;
        }

        public boolean openVideo() {
            return video == 1;
        }
    }
}
