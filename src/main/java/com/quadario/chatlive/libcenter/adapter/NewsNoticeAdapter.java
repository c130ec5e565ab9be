/*
 * Backs the notice screen's pager with four fixed pages: gifts, likes, comments and visitors, in
 * that order. getCount and getPageTitle read titleResIds, while getItem maps the same positions
 * through the TAB_ constants. The array order and the constants must change together. getItem
 * builds a new fragment on every call, because the state adapter may destroy pages and later ask
 * for them again.
 */
package com.quadario.chatlive.libcenter.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.newsnotice.view.NewsNoticeCommentFragment;
import com.quadario.chatlive.libcenter.newsnotice.view.NewsNoticeGiftsFragment;
import com.quadario.chatlive.libcenter.newsnotice.view.NewsNoticeLikeMeFragment;
import com.quadario.chatlive.libcenter.newsnotice.view.NewsNoticeVisitorFragment;

public class NewsNoticeAdapter extends FragmentStatePagerAdapter {

    /**
     * Used only to resolve the tab titles.
     */
    private Context context;

    private static final int TAB_GIFTS = 0;

    private static final int TAB_LIKE_ME = 1;

    private static final int TAB_COMMENT = 2;

    private static final int TAB_VISITOR = 3;

    /**
     * Entry i is the title of the page that getItem returns for position i, and the array length
     * sets the page count.
     */
    public static final int[] titleResIds = {R.string.notice_gift, R.string.notice_praise, R.string.notice_comment, R.string.notice_visitor};

    public NewsNoticeAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case TAB_GIFTS:
                fragment = new NewsNoticeGiftsFragment();
                break;
            case TAB_LIKE_ME:
                fragment = new NewsNoticeLikeMeFragment();
                break;
            case TAB_COMMENT:
                fragment = new NewsNoticeCommentFragment();
                break;
            case TAB_VISITOR:
                fragment = new NewsNoticeVisitorFragment();
                break;
            // Positions past 3 also give a visitor page, but the pager only requests 0 to
            // getCount() - 1.
            default:
                fragment = new NewsNoticeVisitorFragment();
                break;
        }
        return fragment;
    }


    @Override
    public int getCount() {
        return titleResIds.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0..3 throws ArrayIndexOutOfBoundsException.
        return context.getString(titleResIds[position]);
    }
}
