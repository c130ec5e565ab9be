/*
 * Shows a dynamic's detail screen. It reads the dynamic id from the launching intent's
 * "dynamic_rcid" extra, sets the title, and puts a comment-list fragment for that id into the
 * content container. The route annotation lets ARouter open it by path.
 */
package com.quadario.main.discover.view.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.discover.view.fragment.DynamicCommentListFragment;

@Route(path = "/both_live_main/dynamic_detail_activity")
public class DynamicDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zj_libmain_activity_dynamic_detail);


        // If the extra is absent, rcid is null and is passed to the fragment unchanged.
        String rcid = getIntent().getStringExtra("dynamic_rcid");

        getTitleView().setText(R.string.dynamic_detail);
        // replace removes any fragment already in the container, such as one restored after
        // recreation, so only one list is shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, DynamicCommentListFragment.newInstance(rcid))
                .commit();
    }
}
