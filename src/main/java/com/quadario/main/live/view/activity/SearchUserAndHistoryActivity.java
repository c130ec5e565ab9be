/*
 * Hosts the live search screen, where users can search for other users and see their watch
 * history. The screen places a SearchUserAndWatchHistoryFragment in R.id.content. It also
 * overrides the base immersion-bar setup so the status bar fits this layout.
 */
package com.quadario.main.live.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.fragment.SearchUserAndWatchHistoryFragment;

/**
 * 功能描述：直播-搜索用户、搜索历史用户界面
 */
@Route(path = "/both_live_main/search_host_activity")
public class SearchUserAndHistoryActivity extends BaseActivity {

    /**
     * Plain launcher with no extras and no click throttling, unlike RankActivity.start.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context,SearchUserAndHistoryActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_searchuserandhistory);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, SearchUserAndWatchHistoryFragment.newInstance())
                .commit();

    }

    @Override
    public void initImmersionBar() {
        // Replaces the base class setup: the immersionBar field is created here and then
        // configured on the next line.
        this.immersionBar = ImmersionBar.with(this);
        // titleBar pads titleBarView below the status bar, keyboardEnable(true, 20) turns on
        // soft-keyboard handling with mode 20, and the status bar gets dark text with 0.2 as the
        // alpha argument.
        immersionBar.titleBar(titleBarView).keyboardEnable(true, 20).statusBarDarkFont(true, 0.2f).init();
    }
}
