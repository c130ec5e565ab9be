/*
 * Opens a search screen for a given face id: start puts the id in the intent under "faceid",
 * initOther reads it back into a field, and createFragment passes it on to BuySearchFragment.
 */
package com.quadario.main.message.view.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quadario.libuikit.BaseNewFragmentActivity;
import com.quadario.main.message.view.fragment.BuySearchFragment;

public class BuySearchActivity extends BaseNewFragmentActivity {

    private String faceId;


    public static void start(Context context, String faceId) {
        Intent intent = new Intent(context, BuySearchActivity.class);
        intent.putExtra("faceid", faceId);
        context.startActivity(intent);
    }

    @Override
    protected void initOther() {
        Intent intent = getIntent();
        // Null if the activity was started without this extra, for example not through start.
        faceId = intent.getStringExtra("faceid");
    }

    @Override
    public Fragment createFragment() {
        return BuySearchFragment.newInstance(faceId);
    }
}
