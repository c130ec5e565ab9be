/*
 * Shows one of three list screens, picked by the "type" intent extra. It inflates a layout with a
 * single container, sets the title and puts a visitor, follow or fans fragment into
 * R.id.fl_fragment.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.newsnotice.view.NewsNoticeVisitorFragment;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.fragment.FansFragment;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.fragment.FollowsFragment;
import com.quadario.libuikit.BaseActivity;

/**
 * Registered with ARouter under this path, so callers open it by path and must supply the "type"
 * string extra.
 */
@Route(path = "/both_live_center/visitorfollowfans_activity")
public class VisitorFollowFansActivity extends BaseActivity {

    private String pageType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_only_one_fragment);
        // The expected values are "visitor", "follow" and "fans". Any other value leaves the title
        // unset and the container empty.
        pageType = getIntent().getStringExtra("type");
        if(pageType.equals("visitor")){
            setTitleText(getResources().getString(R.string.my_visitor));
            // Uses replace rather than add, so any fragment already in the container is swapped
            // out instead of stacked under the new one.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, NewsNoticeVisitorFragment.newInstance()).commit();
        } else if(pageType.equals("follow")){
            setTitleText(getResources().getString(R.string.center_my_follow));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, FollowsFragment.newInstance()).commit();
        } else if(pageType.equals("fans")){
            setTitleText(getResources().getString(R.string.center_fans));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, FansFragment.newInstance()).commit();
        }
    }
}
