/*
 * Backs a fragment pager with a list of DiscoverTab entries, taking each page's fragment and title
 * from the entry at that position. A null list counts as empty, giving 0 pages, a null fragment
 * and an empty title. findTabIndex turns a tab tag into the page index to select.
 */
package com.quadario.main.discover.view.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class DiscoverViewPagerAdapter  extends FragmentPagerAdapter{
    private List<DiscoverTab> tabs;

    public DiscoverViewPagerAdapter(FragmentManager fm, List<DiscoverTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the list size returns null instead of throwing.
        if (this.tabs != null && this.tabs.size()>position) {
            return this.tabs.get(position).fragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        if (this.tabs != null) {
            return  this.tabs.size();
        }

        return 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (this.tabs != null && this.tabs.size()>position) {
            return this.tabs.get(position).title;
        }

        return "";
    }

    /**
     * Matching ignores case, so "Video" finds a tab tagged "video". Tabs with a null tag are
     * skipped, and -1 means no match or no tabs.
     */
    public int findTabIndex(String tag) {
        if (this.tabs != null && !this.tabs.isEmpty()) {
            for (int i=0; i<this.getCount(); i++) {
                if (this.tabs.get(i).tag != null && this.tabs.get(i).tag.equalsIgnoreCase(tag)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
