/*
 * Shows a tip screen with a cancel text and an upload button. Cancel only closes it, while upload
 * opens the cover editor through the router and then closes, so going back from the editor skips
 * this tip.
 */
package com.quadario.main.encounter.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;

public class EncounterCoverTipActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_encounter_cover_tip);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.btn_upload_cover).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.btn_upload_cover) {
            AppRouter.openEditCover();
            finish();
        }
    }
}
