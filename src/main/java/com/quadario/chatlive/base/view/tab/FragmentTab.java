/*
 * Describes one tab: its title, the fragment class to show and that fragment's arguments, plus an
 * icon resource that stays -1 when the constructor without an icon is used.
 */
package com.quadario.chatlive.base.view.tab;

import android.os.Bundle;

import androidx.annotation.DrawableRes;

public class FragmentTab {

    public final String title;
    public final Class<?> fragmentClass;
    public final Bundle arguments;
    public int iconRes = -1;

    public FragmentTab(String title, Class<?> fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.arguments = args;
    }

    public FragmentTab(String title, @DrawableRes int iconRes, Class<?> fragmentClass, Bundle args) {
        this.title = title;
        this.iconRes = iconRes;
        this.fragmentClass = fragmentClass;
        this.arguments = args;
    }
}
