/*
 * Hosts one BuyFaceFragment, added under a fixed tag so the activity can find it again and let it
 * act on the activity when the user presses back.
 */
package com.quadario.main.message.view.activity;

import androidx.fragment.app.Fragment;

import com.quadario.libuikit.BaseNewFragmentActivity;
import com.quadario.libuikit.R;
import com.quadario.main.message.view.fragment.BuyFaceFragment;

public class BuyFaceActivity extends BaseNewFragmentActivity {
    public static final String FRAGMENT_TAG = "BuyFaceFragment";
    public static final int REQUEST_CODE = 1;

    @Override
    public Fragment createFragment() {
        return new BuyFaceFragment();
    }

    @Override
    public void onBackPressed() {
        BuyFaceFragment fragment = currentFragment();
        // When the tagged fragment is present it acts on this activity first; default back
        // handling then runs in every case.
        if (fragment != null) {
            fragment.finishWithResult(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void addFragment() {
        // replace keeps one fragment in the container, and the tag is what currentFragment
        // searches for; commitAllowingStateLoss commits even when the activity's state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, createFragment(), FRAGMENT_TAG).commitAllowingStateLoss();
    }


    public BuyFaceFragment currentFragment() {
        // Returns null when nothing is registered under the tag or the fragment there is of
        // another type.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof BuyFaceFragment) {
            return (BuyFaceFragment) fragment;
        }
        return null;
    }


}
