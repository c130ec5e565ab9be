/*
 * Creates a fragment that stores a uid under the "uid" argument key and inflates the video list
 * layout. Its retry, data and view hooks do nothing, and it supplies no status view.
 */
package com.quadario.main.user.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;

public class PersonalVideoListFragment extends BaseStatusFragment {
    private static final String UID_ARG = "uid";

    /**
     * Stores the uid under the "uid" argument key, the same key PersonalInfoFragment uses.
     */
    public static PersonalVideoListFragment newInstance(String param1) {
        Bundle args = new Bundle();
        args.putString(UID_ARG, param1);
        PersonalVideoListFragment fragment = new PersonalVideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected StatusView createStatusLayout() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_personal_videolist;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView(View view) {

    }
}
