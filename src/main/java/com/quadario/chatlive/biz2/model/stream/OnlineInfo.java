package com.quadario.chatlive.biz2.model.stream;

import com.google.gson.annotations.SerializedName;

/**
 * A viewer of a room, ordered by what they gave: the highest score first.
 */
public class OnlineInfo implements Comparable<OnlineInfo> {

    @SerializedName("uid")
    private String uid = "";
    @SerializedName("avatar")
    private String avatar = "";
    /**
     * 2 female, anything else male.
     */
    @SerializedName("gender")
    private int gender = 0;
    @SerializedName("level")
    private int level = 0;
    @SerializedName("vip")
    private int vip = 0;
    @SerializedName("svip")
    private int svip = 0;
    @SerializedName("score")
    private long score = 0;
    /**
     * Place 1 to 3 among the givers, 0 for the rest.
     */
    @SerializedName("rank")
    public int rank = 0;
    /**
     * Official account badge, empty for everyone else.
     */
    @SerializedName("blauth")
    public String blauth = "";

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public int getVip() {
        return vip;
    }

    public int getSvip() {
        return svip;
    }

    public long getScore() {
        return score;
    }

    @Override
    public int compareTo(OnlineInfo other) {
        return Long.compare(other.score, score);
    }
}
