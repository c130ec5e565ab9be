package com.quadario.chatlive.util;

import android.os.Bundle;

/**
 * Build settings of this app from the manifest meta-data: the version tag (which update file it
 * reads, lastversion_&lt;tag&gt;.json; none means the default lastversion.json), whether it is the
 * domestic build, and whether video and voice calls are offered.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private String versionTag = "";
    private boolean domesticBuild = false;
    private boolean videoCall = true;
    private boolean voiceCall = true;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void readMetaData(Bundle metaData) {
        versionTag = metaData.getString("VERSION_TAG", "");
        domesticBuild = metaData.getBoolean("DOMESTIC_BUILD", false);
        videoCall = metaData.getBoolean("HAS_VIDEO_CALL", true);
        voiceCall = metaData.getBoolean("HAS_VOICE_CALL", true);
    }

    public String getVersionTag() {
        return versionTag == null ? "" : versionTag;
    }

    public boolean isDomesticBuild() {
        return domesticBuild;
    }

    public boolean hasVideoCall() {
        return videoCall;
    }

    public boolean hasVoiceCall() {
        return voiceCall;
    }
}
