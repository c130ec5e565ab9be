package com.quadario.chatlive.agoralive.factory;

import android.content.Context;

import java.io.File;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * Creates the Agora engine and names the files its log is kept in, which UserSessionManager
 * uploads after login.
 */
public class AgoraEngineFactory {

    private static final String LOG_FILE = "agorasdk.log";
    private static final String COPY_LOG_FILE = "agorasdk_copy.log";

    private AgoraEngineFactory() {
    }

    /**
     * Throws what RtcEngine.create throws; callers catch it and keep a null engine.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return RtcEngine.create(context, appId, handler);
    }

    public static String getLogPath(Context context) {
        return new File(getLogDir(context), LOG_FILE).getPath();
    }

    public static String getCopyLogPath(Context context) {
        return new File(getLogDir(context), COPY_LOG_FILE).getPath();
    }

    private static File getLogDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
