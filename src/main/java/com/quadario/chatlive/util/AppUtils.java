/*
 * Collects build and device facts once at startup and serves them through static getters.
 * initialize captures the application context, reads the channel and version name from the package
 * manager, then reads the manifest meta-data, which also fills ServerConfig, ThirdPartyKeys and
 * the AppConfig and SdkConfig singletons. initBuildInfo may run afterwards and replaces the
 * channel and version with embedded-build values. All state sits in static fields, so getters
 * return "" until the matching reader has run. The device id comes from a file on external
 * storage, with a hash of hardware identifiers as the fallback.
 */
package com.quadario.chatlive.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quadario.chatlive.log.core.AppLogger;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class AppUtils {
    private static final String PLATFORM_NAME = "android";

    private static final String EMPTY_VALUE = "";
    private static final String UMENG_CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String BUGLY_APP_ID_KEY = "BUGLY_APP_ID";
    private static final String PRODUCT_NAME_KEY = "PRODUCT_NAME";
    private static final String PRODUCT_SHORT_NAME_KEY = "PRODUCT_SHORT_NAME";
    private static final String AGORA_APP_ID_KEY = "AGORA_APP_ID";

    public static final String GOOGLE_PLAY_FLAVOR = "googleplay";
    public static final String LIVE_FLAVOR = "live";

    /**
     * channel is what isLive and isGooglePlay test and may carry a suffix; rawChannel keeps the
     * lower-cased meta-data value without one.
     */
    private static String channel = EMPTY_VALUE, rawChannel = EMPTY_VALUE;

    private static String versionName = EMPTY_VALUE;

    private static String deviceId = EMPTY_VALUE;
    private static String buglyAppId = EMPTY_VALUE;
    private static String productName = EMPTY_VALUE;//产品名
    private static String schema = EMPTY_VALUE;//跳转字段
    private static String agoraAppId = EMPTY_VALUE; // Agora App id

    /**
     * Compared against productName ignoring case by the isXxx predicates below.
     */
    private static String bothLiveName = "bothlive";
    private static String worldMuchName = "worldmuch";
    private static String lovedSkyName = "lovedsky";
    private static String xiangqinName = "xiangqin";
    private static String priorMatchName = "priormatch";

    private static String publicKey = EMPTY_VALUE;

    private static Context appContext;

    public static final AppConfig appConfig = AppConfig.getInstance();
    public static final SdkConfig sdkConfig = SdkConfig.getInstance();

    /**
     * Each reader returns early on a null context and leaves its fields at their "" defaults;
     * readVersionName runs before loadMetaData, and initBuildInfo later overwrites what
     * readUmengChannel and readVersionName stored.
     */
    public static void initialize(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        readUmengChannel(context);
        readVersionName(context);

        loadMetaData(context);
    }

    private static void loadMetaData(Context context) {
        if (context == null) {
            return;
        }
        ApplicationInfo applicationInfo = null;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            // A manifest without meta-data makes metaData null, so the first getString throws, the
            // catch prints it, and the guard below also skips AppConfig and SdkConfig; a single
            // absent key only leaves that one field null.
            buglyAppId = applicationInfo.metaData.getString(BUGLY_APP_ID_KEY);
            productName = applicationInfo.metaData.getString(PRODUCT_NAME_KEY);
            agoraAppId = applicationInfo.metaData.getString(AGORA_APP_ID_KEY);
            schema = applicationInfo.metaData.getString("SCHEMA");
            publicKey = applicationInfo.metaData.getString("BASE_64_ENCODED_PUBLIC_KEY");
            ServerConfig.readMetaData(applicationInfo.metaData);
            ThirdPartyKeys.readMetaData(applicationInfo.metaData);
            // getProductName returns the lower-cased form; the isXxx predicates compare ignoring
            // case either way.
            if (productName != null) {
                productName = productName.toLowerCase();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (applicationInfo != null && applicationInfo.metaData != null) {
            appConfig.readMetaData(applicationInfo.metaData);
            sdkConfig.readMetaData(applicationInfo.metaData);
        }
    }

    /**
     * The channel becomes the meta-data channel plus "_embed", e.g. "googleplay" becomes
     * "googleplay_embed", and the version becomes the ANCHOR_VERSION meta-data or "". Because the
     * channel then ends in "_embed", isGooglePlay and isLive both return false, while
     * getRawChannel still returns "googleplay".
     */
    public static void initBuildInfo(Context context) {
        readEmbedChannel(context);
        readAnchorVersion(context);
    }

    public static String getChannel() {
        return channel;
    }
    public static String getRawChannel() {
        return rawChannel;
    }

    /**
     * Like the other meta-data getters, this is "" before initialize and null when the manifest
     * lacks the key.
     */
    public static String getAgoraAppId() {
        return agoraAppId;
    }

    public static String getBuglyAppId() {
        return buglyAppId;
    }

    public static String getProductName() {
        return productName;
    }
    public static boolean isBothLive() {
        return bothLiveName.equalsIgnoreCase(productName);
    }
    public static boolean isWorldMuch() {
        return worldMuchName.equalsIgnoreCase(productName);
    }
    public static boolean isLovedSky() {
        return lovedSkyName.equalsIgnoreCase(productName);
    }
    public static boolean isXiangqin() {
        return xiangqinName.equalsIgnoreCase(productName);
    }
    public static boolean isPriorMatch() {
        return priorMatchName.equalsIgnoreCase(productName);
    }
    /**
     * Matches by suffix, so any channel ending in "live" counts, such as "test_live".
     */
    public static boolean isLive() {
        return channel != null && channel.endsWith(LIVE_FLAVOR);
    }
    public static String getSchema() {
        return schema;
    }

    /**
     * channel is non-null here once the readers have run, since they replace a missing value with
     * "".
     */
    public static boolean isGooglePlay() {
        return channel.endsWith(GOOGLE_PLAY_FLAVOR);
    }

    /**
     * rawChannel is set before any suffix is added, which is why it differs from channel after
     * readEmbedChannel.
     */
    private static String readUmengChannel(Context context) {
        if (context == null) {
            return EMPTY_VALUE;
        }
        ApplicationInfo applicationInfo = null;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString(UMENG_CHANNEL_KEY);
            if (channel != null) {
                channel = channel.toLowerCase();
            } else {
                channel = EMPTY_VALUE;
            }
            rawChannel = channel;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (TextUtils.isEmpty(channel)) {
            channel = EMPTY_VALUE;
        }
        return channel;
    }

    private static String readEmbedChannel(Context context) {
        channel = readUmengChannel(context) + "_embed";
        return channel;
    }
    /**
     * Returns the cached value from whichever of readVersionName or readAnchorVersion ran last.
     */
    public static String getVersion(Context context) {
        return versionName;
    }

    private static String readVersionName(Context context) {
        if (context == null) {
            return EMPTY_VALUE;
        }
        PackageInfo packInfo = null;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packInfo.versionName;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (TextUtils.isEmpty(versionName)) {
            versionName = EMPTY_VALUE;
        }
        return versionName;
    }

    private static String readAnchorVersion(Context context) {
        if (context == null) {
            return EMPTY_VALUE;
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing ANCHOR_VERSION key gives null, which the check below turns into "", so
            // after initBuildInfo the package's versionName is no longer reported.
            versionName = appInfo.metaData.getString("ANCHOR_VERSION");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(versionName)) {
            versionName = EMPTY_VALUE;
        }
        return versionName;
    }

    @Nullable
    public static int getSignatureHash(Context context, String pkgName) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo = null;
        int hashCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            hashCode = packageInfo.signatures[0].hashCode();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return hashCode;
    }
    /**
     * Reads an id from a fixed file under external storage. If the file is missing or malformed,
     * it writes a freshly generated id over it and reads that back, so the returned value is
     * always the file's content. Returns null when storage access throws or the re-read is not 32
     * characters. Only the creation path stores the result in deviceId; getDeviceId2 stores the
     * result of either path.
     */
    @Nullable
    public static String loadOrCreateDeviceId() {
        try {
            String commPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "BothLive" + File.separatorChar + "ids";
            String commFullName = commPath + File.separatorChar + "device_id.bl";

            String id = readDeviceIdFile(commFullName);
            if (id != null) {
                return id;
            }

            FileUtils2.writeFile(commPath, "device_id.bl", DeviceIdGenerator.generate());
            return deviceId = readDeviceIdFile(commFullName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Accepts the content only at exactly 32 characters after trimming, the length of an md5Hex
     * digest; readFile joins lines with no separator, so the newline that writeFile appends does
     * not count.
     */
    @Nullable
    private static String readDeviceIdFile(String commFullName) {
        String deviceId = FileUtils2.readFile(commFullName);
        if (deviceId != null) {
            deviceId = deviceId.trim();
            if (deviceId.length() == 32) {
                return deviceId;
            }
        }

        return null;
    }

    /**
     * Resolves the id in three tiers: the cached field, then the storage file, then an MD5 of a
     * text built from whichever of IMEI, serial number and Android ID can be read. Each probe has
     * its own try, so a missing permission or absent API only drops that piece, and the result is
     * still a 32-character hash even if every probe threw. The context is only used in the
     * fallback tier.
     */
    public static String getDeviceId2(Context context) {
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = loadOrCreateDeviceId();
        }

        if(TextUtils.isEmpty(deviceId)) {
            String deviceInfo = "";
            try {
                String IMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                deviceInfo = "";
                deviceInfo += "IMEI No :";
                if (IMEI != null) {
                    deviceInfo += IMEI;
                }
                AppLogger.log("IMEI No ", deviceInfo);
            } catch (Exception e) {}

            try {
                // Reads the ro.serialno system property through the hidden SystemProperties class
                // by reflection, with "unknown" as the default.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                String serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
                deviceInfo += " serial :";
                if (serial != null) {
                    deviceInfo += serial;
                }
                AppLogger.log("serial ", deviceInfo);
            } catch (Exception e) {}

            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethods()[2];
                String serial2 = (String) (get.invoke(c, new String("ro.serialno"), new String("Unknown")));
                deviceInfo += " serial2 :";
                if (serial2 != null) {
                    deviceInfo += serial2;
                }
                AppLogger.log("ro.serialno ", deviceInfo);
            } catch (Exception e) {}

            try {
                String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (ANDROID_ID != null) {
                    deviceInfo += " android ID :";
                    deviceInfo += ANDROID_ID;
                }
                AppLogger.log("android ID ", deviceInfo);
            } catch (Exception e) {}

            // The text holds labels plus values, e.g. "IMEI No :123 serial :abc android ID :def",
            // and its hash becomes the id; it is kept only in memory, not written to the id file.
            deviceId = md5Hex(deviceInfo);
        }
        return deviceId;
    }

    /**
     * Hashes the platform-default-charset bytes of src into 32 hex characters. If the digest
     * throws, including on a null src, the array stays empty and "" is returned.
     */
    public static String md5Hex (String src) {
        byte[] b = new byte[0];
        try {
            b = MessageDigest.getInstance("MD5").digest(src.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder hs = new StringBuilder(b.length * 2);
        for (byte c : b) {
            // Masking maps signed bytes to 0..255 (-1 becomes 255, "ff"), and values below 16 get
            // a leading zero (10 becomes "0a"), so each byte is exactly two digits.
            int i = (c & 0xFF);
            if (i < 0x10) hs.append("0");
            hs.append(Integer.toHexString(i));
        }
        return hs.toString();
    }

    /**
     * 是否支持录屏
     * @return
     */
    public static boolean isMediaProjectionSupported() {
        // Beyond API 21, all three projection classes must load; any that is absent returns false.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Class.forName("android.media.projection.MediaProjection");
                Class.forName("android.hardware.display.VirtualDisplay");
                Class.forName("android.media.projection.MediaProjectionManager");
                return true;
            } catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    /**
     * Value of the BASE_64_ENCODED_PUBLIC_KEY meta-data; "" before initialize and null if the key
     * is absent.
     */
    public static String getPublicKey() {
        return publicKey;
    }

    public static String getPlatform() {
        return PLATFORM_NAME;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isDomesticBuild() {
        return appConfig.isDomesticBuild();
    }

    public static String getVersionTag() {
        return appConfig.getVersionTag();
    }

    /**
     * The build without a version tag, which reads the default update file.
     */
    public static boolean isDefaultVersion() {
        return TextUtils.isEmpty(appConfig.getVersionTag());
    }

    public static boolean hasVideoCall() {
        return appConfig.hasVideoCall();
    }

    public static boolean hasVoiceCall() {
        return appConfig.hasVoiceCall();
    }

    /**
     * The app's server, from the manifest meta-data SERVER_BASE_URL (no trailing slash). Every
     * service and web page the app uses is on it.
     */
    public static class ServerConfig {
        private static String baseUrl = EMPTY_VALUE;

        /**
         * Needs a non-null bundle, which loadMetaData guarantees by calling this inside its try.
         * The loop strips every trailing slash, e.g. "host/api//" becomes "host/api", so the paths
         * appended below start with exactly one slash.
         */
        static void readMetaData(android.os.Bundle metaData) {
            String url = metaData.getString("SERVER_BASE_URL", EMPTY_VALUE);
            while (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            baseUrl = url;
        }

        public static String getBaseUrl() {
            return baseUrl;
        }

        /**
         * Each lettered getter returns the same base URL.
         */
        public static String getUrlB() {
            return baseUrl;
        }

        public static String getUrlC() {
            return baseUrl;
        }

        public static String getUrlD() {
            return baseUrl;
        }

        public static String getUrlG() {
            return baseUrl;
        }

        public static String getUrlH() {
            return baseUrl;
        }

        public static String getUrlI() {
            return baseUrl;
        }

        public static String getUrlL() {
            return baseUrl;
        }

        public static String getUrlM() {
            return baseUrl;
        }

        public static String getUrlN() {
            return baseUrl;
        }

        public static String getUrlO() {
            return baseUrl;
        }

        public static String getUrlP() {
            return baseUrl;
        }

        public static String getUrlQ() {
            return baseUrl;
        }

        public static String getUrlR() {
            return baseUrl;
        }

        public static String getUrlS() {
            return baseUrl;
        }

        public static String getUrlT() {
            return baseUrl;
        }

        public static String getUrlU() {
            return baseUrl;
        }

        public static String getDefaultShareUrl() {
            return baseUrl + "/web/share";
        }

        public static String getSlotRuleUrl() {
            return baseUrl + "/web/slotrule";
        }

        public static String getSlotPlayExplainUrl() {
            return baseUrl + "/web/slotexplain";
        }

        public static String getUserAgreementUrl() {
            return baseUrl + "/web/agreement";
        }

        public static String getPrivacyPolicyUrl() {
            return baseUrl + "/web/privacy";
        }

        public static String getContactUsUrl() {
            return baseUrl + "/web/contact";
        }
    }

    /**
     * App ids and keys of the outside services (Umeng, WeChat, Weibo, VK, QQ), from the manifest
     * meta-data; "" when not set.
     */
    public static class ThirdPartyKeys {
        /**
         * Starts empty so the getters return "" before loadMetaData replaces it with the manifest
         * bundle.
         */
        private static android.os.Bundle keys = new android.os.Bundle();

        static void readMetaData(android.os.Bundle metaData) {
            keys = metaData;
        }

        private static String key(String name) {
            // a number (VK's and QQ's app ids) comes from the manifest as an Integer, not a String
            Object value = keys.get(name);
            return value != null ? value.toString() : EMPTY_VALUE;
        }

        public static String getUmengAppKey() {
            return key("UMENG_APPKEY");
        }

        public static String getUmengPushSecret() {
            return key("UMENG_MESSAGE_SECRET");
        }

        public static String getWeixinAppId() {
            return key("WEIXIN_APP_ID");
        }

        public static String getWeixinAppSecret() {
            return key("WEIXIN_APP_SECRET");
        }

        public static String getWeiboAppKey() {
            return key("WEIBO_APP_KEY");
        }

        public static String getWeiboAppSecret() {
            return key("WEIBO_APP_SECRET");
        }

        public static String getVkAppId() {
            return key("VK_APP_ID");
        }

        public static String getVkAppSecret() {
            return key("VK_APP_SECRET");
        }

        public static String getQqAppId() {
            return key("QQ_APP_ID");
        }

        public static String getQqAppKey() {
            return key("QQ_APP_KEY");
        }
    }
}
