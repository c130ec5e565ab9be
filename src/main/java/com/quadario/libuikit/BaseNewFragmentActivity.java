/*
 * Hosts a single fragment from createFragment inside a fixed container layout; onCreate sets that
 * layout, then runs initOther, then addFragment.
 */
package com.quadario.libuikit;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseNewFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libutil_layout_base_fragment_activity);

        initOther();

        addFragment();
    }

    protected void addFragment() {

        // replace swaps out any fragment already in the container, and commitAllowingStateLoss
        // lets the commit run even after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, createFragment()).commitAllowingStateLoss();
    }

    protected void initOther() {
        //默认do nothing
    }

    public abstract Fragment createFragment();

}
