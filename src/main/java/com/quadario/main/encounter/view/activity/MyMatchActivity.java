/*
 * Shows the current user's matches. It uses the same layout and the same steps as the like-me
 * screen, but with the my_match title and a MyMatchFragment.
 */
package com.quadario.main.encounter.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.encounter.view.fragment.MyMatchFragment;

/**
 * ARouter route string; other modules open this screen by this path instead of by class, so they
 * must use the same string.
 */
@Route(path = "/both_live_main/my_match_activity")
public class MyMatchActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_mymatch);

        getTitleTextView().setText(R.string.my_match);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, MyMatchFragment.newInstance()).commit();
    }
}
