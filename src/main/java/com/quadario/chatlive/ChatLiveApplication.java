package com.quadario.chatlive;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application (named in the manifest): storage, session and locale come in with the base context, and
 * AppInitializer starts the SDKs, network, router and socket.
 */
public class ChatLiveApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(AppInitializer.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this, () -> { });
    }
}
