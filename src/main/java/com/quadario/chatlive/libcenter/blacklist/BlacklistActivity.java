/*
 * Hosts the blacklist screen: it sets the title and places one BlacklistFragment into the
 * fl_fragment container.
 */
package com.quadario.chatlive.libcenter.blacklist;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.blacklist.view.BlacklistFragment;
import com.quadario.libuikit.BaseActivity;

public class BlacklistActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_only_one_fragment);
        setTitleText(getResources().getString(R.string.center_blacklist));
        // Only adds the fragment on a fresh start, since after recreation the fragment manager
        // restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment,new BlacklistFragment()).commit();
        }
    }


}
