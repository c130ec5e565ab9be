/* Stand-in for the Umeng social SDK (com.umeng.socialize): the app keys of each platform. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> configs = new EnumMap<>(SHARE_MEDIA.class);

    public interface Platform {
        SHARE_MEDIA getName();
    }

    public static class APPIDPlatform implements Platform {
        public String appId;
        public String appkey;
        public String redirectUrl;
        private final SHARE_MEDIA media;

        public APPIDPlatform(SHARE_MEDIA media) {
            this.media = media;
        }

        @Override
        public SHARE_MEDIA getName() {
            return media;
        }
    }

    public static void setWeixin(String appId, String appSecret) {
        put(SHARE_MEDIA.WEIXIN, appId, appSecret, null);
        put(SHARE_MEDIA.WEIXIN_CIRCLE, appId, appSecret, null);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        put(SHARE_MEDIA.SINA, appKey, appSecret, redirectUrl);
    }

    public static void setVKontakte(String appId, String appSecret) {
        put(SHARE_MEDIA.VKONTAKTE, appId, appSecret, null);
    }

    public static void setQQZone(String appId, String appKey) {
        put(SHARE_MEDIA.QQ, appId, appKey, null);
        put(SHARE_MEDIA.QZONE, appId, appKey, null);
    }

    /** The platform's keys, or an empty entry when none were set. */
    public static Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = configs.get(media);
        return platform != null ? platform : new APPIDPlatform(media);
    }

    private static void put(SHARE_MEDIA media, String appId, String appKey, String redirectUrl) {
        APPIDPlatform platform = new APPIDPlatform(media);
        platform.appId = appId;
        platform.appkey = appKey;
        platform.redirectUrl = redirectUrl;
        configs.put(media, platform);
    }
}
