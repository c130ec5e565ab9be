/*
 * Works out the current user's role in a voice room by comparing the session user id with seat
 * member uids, and checks whether any seat is taken.
 */
package com.quadario.chatlive.party.helper;

import android.text.TextUtils;

import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.data.UserSessionManager;

import java.util.List;

/**
 * 语音房判断身份的 Helper
 */
public class RoleHelper {

    // 通过麦位信息确定当前用户的身份
    @Deprecated
    public static String getRole(List<PartyRoomInfo.PartyMemberBean> members) {
        // members and the session user id must be non-null. The first seat whose uid matches
        // decides the result: sort 0 gives host and any other sort gives member.
        String userId = UserSessionManager.getInstance().getUserId();
        for (PartyRoomInfo.PartyMemberBean member : members) {
            if (member != null && !TextUtils.isEmpty(member.uid) && userId.equals(member.uid)) {
                return member.sort == 0 ? "host" : "member";
            }
        }
        return "audience";
    }

    // 判断列表中是否有有效的麦位成员
    public static boolean hasValidMember(List<PartyRoomInfo.PartyMemberBean> members) {
        // A null or empty list counts as having no valid member.
        if (members == null || members.size() == 0) {
            return false;
        }

        for (PartyRoomInfo.PartyMemberBean member : members) {
            if (member != null && member.isValidated()) {
                // 麦位已被占用
                return true;
            }
        }
        return false;
    }

    public static boolean isSelf(String userId) {
        // An empty id never matches, so the session id is not read in that case.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return UserSessionManager.getInstance().getUserId().equals(userId);
    }

}
