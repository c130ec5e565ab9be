/*
 * Holds one discover tab, made of its title, an optional tag and its page fragment;
 * DiscoverFragment passes a list of these to DiscoverViewPagerAdapter.
 */
package com.quadario.main.discover.view.adapter;

import androidx.fragment.app.Fragment;

public class DiscoverTab {

    public String title;
    public String tag;
    public Fragment fragment;

    public DiscoverTab(String title, String tag, Fragment fragment) {
        this.title = title;
        this.tag = tag;
        this.fragment = fragment;
    }

    /**
     * Leaves tag null.
     */
    public DiscoverTab(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
