/*
 * Shows the hosts of several countries. It is a titled screen whose R.id.content container is
 * filled with a MultiCountryHostListFragment; the fragment does all the loading and listing.
 */
package com.quadario.main.live.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.fragment.MultiCountryHostListFragment;

/**
 * 多国家获取所有这个国家的主播
 */
@Route(path = "/both_live_main/multi_country_host_list_activity")
public class MultiCountryHostListActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_mymatch);

        getTitleTextView().setText(getResources().getString(R.string.find_country_title));
        // replace, not add, so only one fragment occupies R.id.content even if onCreate runs again
        // after recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, MultiCountryHostListFragment.newInstance())
                .commit();
    }

}
