/*
 * Shows one gift list, either received or given, picked by the "from" string extra and placed in a
 * single-fragment container. The fragment is created with mode 1, so its top bar with the history
 * link stays hidden. The fragments' own history link starts this screen with "from" set to
 * "received" or "given".
 */
package com.quadario.chatlive.libcenter.mybill.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsGivenFragment;
import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsReceivedFragment;
import com.quadario.libuikit.BaseActivity;

/**
 * 收到/送出的礼物历史记录
 */
public class GiftsHistoryActivity extends BaseActivity {

    String source = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_only_one_fragment);

        Intent intent = getIntent();
        // Only "received" and "given" are handled below; any other value adds no fragment and sets
        // no title.
        source = intent.getStringExtra("from");

        //从收到的礼物进来，设置title
        if(source.equals("received")){
            setTitleText(getResources().getString(R.string.received_gift));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, GiftsReceivedFragment.newInstance(1)).commit();
        }else if(source.equals("given")){ //从送出的礼物进来，设置title
            setTitleText(getResources().getString(R.string.send_gift));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, GiftsGivenFragment.newInstance(1)).commit();

        }
    }
}
