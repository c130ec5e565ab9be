/*
 * Serves pages from a list of TabInfo. Each page is created by reflection from the tab's fragment
 * class name and args, and its title comes from the tab. The list is stored as given, not copied.
 */
package com.quadario.chatlive.libcenter.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 精简的ViewPager adapter
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<TabInfo> tabs;

    private Context context;

    public ViewPagerAdapter(FragmentManager fm, Context context, List<TabInfo> tabs) {
        super(fm);
        this.context = context;
        // A null list becomes empty, so getCount returns 0 and the pager shows no pages.
        if (tabs == null) {
            this.tabs = new ArrayList<TabInfo>(0);
        } else {
            this.tabs = tabs;
        }
    }

    @Override
    public Fragment getItem(int position) {
        final TabInfo tabInfo = tabs.get(position);
        // Fragment.instantiate needs the class to be public with a public no-arg constructor.
        return Fragment.instantiate(context, tabInfo.fragmentClass.getName(), tabInfo.args);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so list
        // changes always show.
        return PagerAdapter.POSITION_NONE;
    }
}
