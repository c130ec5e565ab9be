/*
 * Shows a level-up dialog over an otherwise bare screen and closes itself once that dialog goes
 * away. The new level comes from the "newLevel" intent extra. Five milestone levels map to a
 * privilege title that becomes the dialog message; every other level shows only the level badge.
 * Dismissal by the detail button, back key, outside touch or close view all ends in finish().
 */
package com.quadario.main.levelup.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libuikit.LanguageActivity;
import com.quadario.main.R;
import com.quadario.main.levelup.dialog.LevelUpDialog;

@Route(path = "/both_live_main/level_up_activity")
public class LevelUpActivity extends LanguageActivity {


    private String levelTitle;
    private int level;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libmain_layout_level_up);
        // A missing extra gives 0, which matches no milestone and is shown as "Lv.0".
        level = getIntent().getIntExtra("newLevel", 0);
        // Only 1, 15, 20, 30 and 50 set a title; level 16, for example, leaves levelTitle null, so
        // the message row is hidden.
        if (level == 1) {
            levelTitle = getResources().getString(R.string.grade_privilege_rv_title1);
        } else if (level == 15) {
            levelTitle = getResources().getString(R.string.grade_privilege_rv_title2);
        } else if (level == 20) {
            levelTitle = getResources().getString(R.string.grade_privilege_rv_title3);
        } else if (level == 30) {
            levelTitle = getResources().getString(R.string.grade_privilege_rv_title4);
        } else if (level == 50) {
            levelTitle = getResources().getString(R.string.grade_privilege_rv_title5);
        }

        showLevelUpDialog();

    }


    private void showLevelUpDialog() {
        final LevelUpDialog.Builder builder = new LevelUpDialog.Builder(LevelUpActivity.this);
        if (!TextUtils.isEmpty(levelTitle)) {
            builder.setMessage(getResources().getString(R.string.level_privilege, levelTitle));
        }
        // The badge is built from the raw number, so level 20 shows "Lv.20".
        builder.setLevel("Lv." + level);
        builder.setCanceledOnTouchOutside(true);
        builder.setBackCancelable(true);
        builder.setOkButton(R.string.view_detail, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppRouter.openGradeDefault();
                // The dialog does not close itself on OK, so this dismiss is needed; it also fires
                // the dismiss callback and therefore finish().
                dialogInterface.dismiss();
            }
        });
        builder.setDismissCallback(new LevelUpDialog.Builder.DismissListener() {
            @Override
            public void onDismiss2() {
                // Finishing here keeps the activity from staying open with nothing on screen.
                finish();
            }
        });
        builder.create().show();
    }

}
