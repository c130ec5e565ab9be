/*
 * Serves the fragments and titles from a TaskPage list to a view pager, one page per entry. The
 * list is held by reference. A null list counts as zero pages, and a position at or past the end
 * gives null for both the fragment and the title.
 */
package com.quadario.main.task;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TaskViewPagerAdapter extends FragmentPagerAdapter {
    private List<TaskPage> pages;

    public TaskViewPagerAdapter(FragmentManager fm, List<TaskPage> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        if (pages != null && pages.size() > position) {
            return pages.get(position).fragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        if (pages != null) {
            return pages.size();
        }
        return 0;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        if (pages != null && pages.size() > position) {
            return pages.get(position).title;
        }
        return null;
    }
}
