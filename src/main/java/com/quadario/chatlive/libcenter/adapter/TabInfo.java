/*
 * Describes one pager tab: its title, the fragment class to instantiate, the arguments for that
 * fragment, and an optional icon. ViewPagerAdapter builds each page from fragmentClass and args.
 */
package com.quadario.chatlive.libcenter.adapter;

import android.os.Bundle;

import androidx.annotation.DrawableRes;

public class TabInfo {

    public final String title;

    public final Class<?> fragmentClass;

    public final Bundle args;

    /**
     * -1 means no icon. The constructor without iconRes leaves it at -1.
     */
    public int iconRes = -1;

    public TabInfo(String title, @DrawableRes int iconRes, Class<?> fragmentClass, Bundle args) {
        this.title = title;
        this.iconRes = iconRes;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public TabInfo(String title, Class<?> fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
