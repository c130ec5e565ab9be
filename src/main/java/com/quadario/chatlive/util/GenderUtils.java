/*
 * Static helpers that pass a gender string to UserResUtils, for a default avatar resource or a
 * male check, and a package name to PackageUtils, for an install check. The seven avatar methods
 * return the same resource for the same gender.
 */
package com.quadario.chatlive.util;

import android.content.Context;
import android.text.TextUtils;

import com.quadario.libres.UserResUtils;

/**
 * Default avatars by gender ("1" male, anything else female, as UserResUtils decides) and a
 * package check.
 */
public class GenderUtils {

    private GenderUtils() {
    }

    public static int getDefaultAvatar(String gender) {
        return UserResUtils.getAvatarDefaultRes(gender);
    }

    public static int getDefaultAvatarRes(String gender) {
        return UserResUtils.getAvatarDefaultRes(gender);
    }

    public static int getAvatarPlaceholder(String gender) {
        return UserResUtils.getAvatarDefaultRes(gender);
    }

    public static int getGenderPlaceholder(String gender) {
        return UserResUtils.getAvatarDefaultRes(gender);
    }

    public static int getGenderAvatar(String gender) {
        return UserResUtils.getAvatarDefaultRes(gender);
    }

    public static int getGenderAvatarRes(String gender) {
        return UserResUtils.getAvatarDefaultRes(gender);
    }

    public static int getGenderDrawable(String gender) {
        return UserResUtils.getAvatarDefaultRes(gender);
    }

    /**
     * 1 for male, 0 otherwise.
     */
    public static int parseGender(String gender) {
        // A null or empty gender gives 0 without calling UserResUtils. Any other value gives 1
        // only when UserResUtils.isMaleString accepts it.
        return !TextUtils.isEmpty(gender) && UserResUtils.isMaleString(gender) ? 1 : 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtils.isInstalled(context, packageName);
    }
}
