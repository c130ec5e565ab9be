/*
 * Shows the detail of one face pack inside a BuyFaceDetailFragment. start packs the bean and its
 * list position into the launching intent, and initOther unpacks them into fields. createFragment
 * hands both fields to the fragment, so initOther has to run before createFragment. A back press
 * lets the fragment act on the activity before default handling.
 */
package com.quadario.main.message.view.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quadario.libuikit.BaseNewFragmentActivity;
import com.quadario.libuikit.R;
import com.quadario.main.message.view.bean.BuyFaceDetailBean;
import com.quadario.main.message.view.fragment.BuyFaceDetailFragment;

public class BuyFaceDetailActivity extends BaseNewFragmentActivity {
    public static final String FRAGMENT_TAG = "BuyFaceDetailFragment";
    /**
     * Passed by start to startActivityForResult, so the caller can pick this screen's result out
     * in onActivityResult.
     */
    public static final int REQUEST_CODE = 2;

    BuyFaceDetailBean bean;
    int position;


    public static void start(Activity activity, BuyFaceDetailBean detail, int position) {
        Intent intent = new Intent(activity, BuyFaceDetailActivity.class);
        // The keys "info" and "position" must match the ones read back in initOther.
        intent.putExtra("info", detail);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, REQUEST_CODE);

    }

    @Override
    protected void initOther() {
        Intent intent = getIntent();
        bean = (BuyFaceDetailBean) intent.getSerializableExtra("info");
        // Falls back to -1 when the intent carries no position.
        position = intent.getIntExtra("position", -1);
    }

    @Override
    public Fragment createFragment() {
        return BuyFaceDetailFragment.newInstance(bean, position);
    }

    @Override
    public void onBackPressed() {
        BuyFaceDetailFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.finishWithResult(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void addFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, createFragment(), FRAGMENT_TAG).commitAllowingStateLoss();
    }


    public BuyFaceDetailFragment currentFragment() {
        // Null when no fragment of this type sits under the tag, in which case a back press only
        // runs default handling.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof BuyFaceDetailFragment) {
            return (BuyFaceDetailFragment) fragment;
        }
        return null;
    }

}
