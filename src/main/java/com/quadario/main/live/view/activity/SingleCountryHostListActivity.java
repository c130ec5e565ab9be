/*
 * Shows the hosts of one country. start packs a display title and a country code into the Intent.
 * onCreate reads both back under the same keys, puts the title in the title bar, and passes the
 * code to a SingleCountryHostListFragment placed in R.id.content.
 */
package com.quadario.main.live.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.fragment.SingleCountryHostListFragment;

/**
 * 单个国家获取所有这个国家的主播
 */
@Route(path = "/both_live_main/single_country_host_list_activity")
public class SingleCountryHostListActivity extends BaseActivity {

    /**
     * Extra keys are private, so start is the only path here that fills them. An Intent built
     * elsewhere, such as through the route path, yields null for both.
     */
    private static final String EXTRA_CTCODE = "atg_ctcode";
    private static final String EXTRA_TITLE = "atg_title";


    public static void start(Context context, String title,String ctCode) {
        Intent intent = new Intent(context, SingleCountryHostListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CTCODE, ctCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_mymatch);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String ctCode = getIntent().getStringExtra(EXTRA_CTCODE);

        // A missing title extra is null here, and that value goes to setText unchanged.
        getTitleTextView().setText(title);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, SingleCountryHostListFragment.newInstance(ctCode))
                .commit();


    }
}
