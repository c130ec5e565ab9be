/*
 * Shows who liked a dynamic. start() puts a url and an id into an intent, and onCreate reads them
 * back and hands them to a like-list fragment in the content container. The extra keys are
 * private, so callers must launch it through start().
 */
package com.quadario.main.discover.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quadario.chatlive.util.ClickUtils;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.discover.view.fragment.DynamicLikeListFragment;

public class DynamicLikeListActivity extends BaseActivity {

    /**
     * Keys shared by start() and onCreate; both sides must use the same constants.
     */
    private static final String ARG_URL = "arg_url";
    private static final String ARG_RCID = "arg_rcid";

    /**
     * Launches only when ClickUtils.isValidClick() returns true; otherwise it returns without
     * starting anything.
     */
    public static void start(Context context, String url, String rcId) {
        if (ClickUtils.isValidClick()) {
            Intent intent = new Intent(context, DynamicLikeListActivity.class);
            intent.putExtra(ARG_URL, url);
            intent.putExtra(ARG_RCID, rcId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_dynamiclike_list);

        getTitleView().setText(R.string.dynamic_liked_title);

        Intent intent = getIntent();
        // Either value is null if the intent lacks that extra; both are forwarded as they are.
        String rcid = intent.getStringExtra(ARG_RCID);
        String url = intent.getStringExtra(ARG_URL);

        // newInstance takes the id first and the url second, the reverse of start()'s parameter
        // order.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, DynamicLikeListFragment.newInstance(rcid, url))
                .commit();
    }
}
