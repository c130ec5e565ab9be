/*
 * Turns a list of FragmentTab entries into ViewPager pages, building each page's fragment from its
 * class name and argument bundle and taking its title as the page title. The adapter keeps a
 * reference to the caller's list rather than copying it, and it answers POSITION_NONE for every
 * item, so after the caller changes that list in place, notifyDataSetChanged recreates every page.
 */
package com.quadario.chatlive.base.view.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.quadario.chatlive.base.view.tab.FragmentTab;

import java.util.ArrayList;
import java.util.List;

public class RandingPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<FragmentTab> tabs;

    public RandingPagerAdapter(FragmentManager fm, Context context, List<FragmentTab> tabs) {
        super(fm);
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.tabs = tabs == null ? new ArrayList<FragmentTab>(0) : tabs;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentTab fragmentTab = tabs.get(position);
        return Fragment.instantiate(context, fragmentTab.fragmentClass.getName(), fragmentTab.arguments);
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
        return PagerAdapter.POSITION_NONE;
    }
}
