/*
 * Pairs a tab title with the fragment shown for it in TaskViewPagerAdapter.
 */
package com.quadario.main.task;

import androidx.fragment.app.Fragment;

public class TaskPage {
    public String title;
    public Fragment fragment;

    public TaskPage(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
