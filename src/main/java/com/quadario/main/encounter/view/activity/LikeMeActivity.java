/*
 * Hosts the list of users who liked the current user. It inflates the shared match screen layout,
 * titles it with the like-me string and puts a new LikeMeFragment into the content container.
 */
package com.quadario.main.encounter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.encounter.view.fragment.LikeMeFragment;

public class LikeMeActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LikeMeActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_mymatch);

        getTitleTextView().setText(R.string.like_me);
        // replace rather than add, so after the activity is recreated the container holds one
        // fresh fragment, not a stacked duplicate.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, LikeMeFragment.newInstance()).commit();
    }
}
