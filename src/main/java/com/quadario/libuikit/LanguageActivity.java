package com.quadario.libuikit;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.quadario.chatlive.data.UserSessionManager;

/**
 * Base of the app's screens: its resources follow the language chosen in the app, not only the
 * device's.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(UserSessionManager.getInstance().getRepository().wrap(newBase));
    }
}
