/*
 * Hosts the recharge history as a single RechargeRecordFragment in a generic one-fragment layout,
 * under the history title.
 */
package com.quadario.chatlive.libcenter.myaccount.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.myaccount.view.fragment.RechargeRecordFragment;
import com.quadario.libuikit.BaseActivity;

public class RechargeRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_only_one_fragment);
        setToolbarTitle(getResources().getString(R.string.account_history));
        // The savedInstanceState is not checked, so after recreation a new fragment replaces the
        // one the fragment manager restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, RechargeRecordFragment.newInstance()).commit();
    }
}
