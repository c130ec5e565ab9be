package com.quadario.chatlive.util;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Addresses the SDK parts use, from the manifest meta-data: the statistics beacons
 * (STATISTICS_URL), the share links (SHARE_LINK, SHARE_URL) and the host of the in-app web pages
 * (WEB_HOST). One not set is on the app's server (AppUtils.ServerConfig).
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    private String statisticsUrl = "";
    private String shareLink = "";
    private String shareUrl = "";
    private String webHost = "";

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void readMetaData(Bundle metaData) {
        statisticsUrl = metaData.getString("STATISTICS_URL", "");
        shareLink = metaData.getString("SHARE_LINK", "");
        shareUrl = metaData.getString("SHARE_URL", "");
        webHost = metaData.getString("WEB_HOST", "");
    }

    public String getStatisticsUrl() {
        return TextUtils.isEmpty(statisticsUrl) ? AppUtils.ServerConfig.getBaseUrl() + "/stat" : statisticsUrl;
    }

    public String getShareLink() {
        return TextUtils.isEmpty(shareLink) ? AppUtils.ServerConfig.getDefaultShareUrl() : shareLink;
    }

    public String getShareUrl() {
        return TextUtils.isEmpty(shareUrl) ? AppUtils.ServerConfig.getDefaultShareUrl() : shareUrl;
    }

    public String webHost() {
        return TextUtils.isEmpty(webHost) ? AppUtils.ServerConfig.getBaseUrl() + "/web" : webHost;
    }
}
