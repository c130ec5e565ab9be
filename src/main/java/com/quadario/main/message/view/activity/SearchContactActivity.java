/*
 * Hosts a SearchContactFragment created with no arguments and adds nothing else to the base
 * activity.
 */
package com.quadario.main.message.view.activity;

import androidx.fragment.app.Fragment;

import com.quadario.libuikit.BaseNewFragmentActivity;
import com.quadario.main.message.view.fragment.SearchContactFragment;

public class SearchContactActivity extends BaseNewFragmentActivity {

    @Override
    public Fragment createFragment() {
        return new SearchContactFragment();
    }
}
