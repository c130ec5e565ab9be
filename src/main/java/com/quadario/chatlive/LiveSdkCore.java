package com.quadario.chatlive;

import android.content.Context;

/**
 * Holds the application context for the live SDKs (streamers, players, RTC). AppInitializer
 * calls init once, in release builds.
 */
public class LiveSdkCore {

    private static final LiveSdkCore INSTANCE = new LiveSdkCore();

    private Context appContext;

    private LiveSdkCore() {
    }

    public static LiveSdkCore getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call counts; later calls keep the context already held.
     */
    public synchronized void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
