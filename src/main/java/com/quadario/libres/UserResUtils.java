/*
 * Static helpers that turn server-side codes into booleans and choose a default avatar drawable.
 * Most checks treat the exact value 1 or the string "1" as true, and anything else as false. The
 * avatar helpers all end in getAvatarDefaultRes.
 */
package com.quadario.libres;

import android.text.TextUtils;

public class UserResUtils {
    public static int getAvatarDefaultRes(String sex) {
        // A null or empty sex falls back to the male icon. The string "1" also gives the male
        // icon, and any other non-empty value, such as "0" or "2", gives the female icon.
        if (!TextUtils.isEmpty(sex)) {
            return sex.equals("1") ? R.drawable.icon_default_male : R.drawable.icon_default_female;
        } else {
            return R.drawable.icon_default_male;
        }
    }

    public static boolean isMaleString(String sex) {
        return "1".equals(sex);
    }

    public static boolean isMaleCode(String code) {
        return "1".equals(code);
    }

    public static boolean isSpecialAccount(String openid){
        // The check is an exact, case-sensitive match against five codes, and a null or empty
        // openid returns false.
        return !TextUtils.isEmpty(openid) && ( openid.equals("blkf") ||
                                                openid.equals("blvip") ||
                                                openid.equals("blxc") ||
                                                openid.equals("blxt") ||
                                                openid.equals("blhd") );
    }

    public static boolean isMaleInt(int sex) {
        return 1 == sex;
    }

    public static boolean isNotMaleOr(int sex, boolean notNull) {
        // Returns false only when sex is 1 and notNull is false. For example, (1, false) gives
        // false, while (1, true) and (0, false) both give true.
        return 1 != sex || notNull;
    }

    public static boolean isMaleIntAlt(int code) {
        return code==1;
    }

    public static boolean isMaleLevel(int level) {
        return level==1;
    }

    public static int getDefaultAvatar(String sex) {
        return getAvatarDefaultRes(sex);
    }

    public static int getAvatarPlaceholder(String sex) {
        return getAvatarDefaultRes(sex);
    }

    /**
     * The server marks a VIP or SVIP member with "1".
     */
    public static boolean isVip(String vip) {
        return "1".equals(vip);
    }

    public static boolean isSvip(String svip) {
        return "1".equals(svip);
    }

    /**
     * ml is 1 for a user who takes paid chats and calls.
     */
    public static boolean convertMl(int ml) {
        // Any value other than exactly 1, including 2 or a negative number, counts as not taking
        // paid chats.
        return ml == 1;
    }

    /**
     * A call between a paid-chat user and one who is not, the case where the caller pays.
     */
    public static boolean isMatchGender(int ml, boolean friendIsMl) {
        // Acts as an XOR: (1, false) and (0, true) give true, while (1, true) and (0, false) give
        // false.
        return convertMl(ml) != friendIsMl;
    }
}
