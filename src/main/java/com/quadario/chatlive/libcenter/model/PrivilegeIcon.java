package com.quadario.chatlive.libcenter.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * One VIP privilege in the icon grid: its icon and the string naming it.
 */
public class PrivilegeIcon {

    @DrawableRes
    private final int iconRes;
    @StringRes
    private final int textRes;

    public PrivilegeIcon(@DrawableRes int iconRes, @StringRes int textRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @StringRes
    public int getTextRes() {
        return textRes;
    }
}
