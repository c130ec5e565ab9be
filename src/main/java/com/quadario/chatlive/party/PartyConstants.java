/*
 * Shared integer constants for party rooms: an audience role value and a video profile.
 */
package com.quadario.chatlive.party;

public class PartyConstants {

    // 用户角色
    public static final int ROLE_AUDIENCE = 0;

    public static final int VIDEO_PROFILE = 4;

}
