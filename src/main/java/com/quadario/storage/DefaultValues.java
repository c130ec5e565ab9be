/*
 * Holds default values for StorageKey entries in four type-specific sparse arrays keyed by the
 * enum ordinal, and supplies them to the typed reads of AppPreferences and AccountPreferences.
 * getInstance builds the singleton and fills every table on first use. Each getter throws
 * IllegalArgumentException when its table has no entry for the key, so any key read through a
 * typed get must be registered here under the matching type. The float table is left empty, so
 * every getFloat lookup throws.
 */
package com.quadario.storage;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

/**
 * storage key对应的默认值
 */
public class DefaultValues {
    /**
     * Ordinal keys are computed at run time and never saved, so reordering StorageKey keeps these
     * tables aligned.
     */
    private SparseIntArray intDefaults;
    private SparseArray<String> stringDefaults;
    private SparseArray<Float> floatDefaults;
    private SparseBooleanArray booleanDefaults;
    private static DefaultValues instance;

    private void init() {
        initIntDefaults();
        initStringDefaults();
        initFloatDefaults();
        initBooleanDefaults();
    }

    /**
     * init fills all four tables before the new instance is returned.
     */
    public static DefaultValues getInstance() {
        if (instance == null) {
            instance = new DefaultValues();
            instance.init();
        }
        return instance;
    }

    private void initIntDefaults() {
        intDefaults = new SparseIntArray();
        // Beauty, filter and stream settings are the only keys with an int default; each value is
        // returned when nothing was stored.
        intDefaults.put(StorageKey.BEAUTY_RED.ordinal(), 30);
        intDefaults.put(StorageKey.BEAUTY_WHITE.ordinal(), 65);
        intDefaults.put(StorageKey.BEAUTY_SMOOTH.ordinal(), 50);
        intDefaults.put(StorageKey.FILTER_POSITION.ordinal(), 0);
        intDefaults.put(StorageKey.STREAM_WIDTH.ordinal(), 480);
        intDefaults.put(StorageKey.STREAM_HEIGHT.ordinal(), 848);
        intDefaults.put(StorageKey.STREAM_BITRATE.ordinal(), 1228800);
        intDefaults.put(StorageKey.STREAM_FPS.ordinal(), 15);
    }


    private void initStringDefaults() {
        stringDefaults = new SparseArray<>();
        // Most string defaults are empty strings, so absent values read as "" rather than null.
        stringDefaults.put(StorageKey.LANGUAGE.ordinal(), "");
        stringDefaults.put(StorageKey.BL_USERINFO.ordinal(), "");
        stringDefaults.put(StorageKey.BL_MYINFO.ordinal(), "");
        stringDefaults.put(StorageKey.SEARCH_HISTORY.ordinal(), "");
        stringDefaults.put(StorageKey.KEY_DAY_TIME.ordinal(), "");
        stringDefaults.put(StorageKey.PUSH_TOKEN.ordinal(), "");
        // MEETPAGE is the one string default that is neither empty nor a named setting value, "-1"
        // here.
        stringDefaults.put(StorageKey.MEETPAGE.ordinal(), "-1");
        stringDefaults.put(StorageKey.THIRDID.ordinal(), "");
        stringDefaults.put(StorageKey.NAVISERVER.ordinal(), "");
        stringDefaults.put(StorageKey.FILESERVER.ordinal(), "");
        stringDefaults.put(StorageKey.VIDEO_QUALITY.ordinal(), "hd");
        stringDefaults.put(StorageKey.START_STREAM_TYPE.ordinal(), "live");
    }

    private void initFloatDefaults() {
        // No float defaults are registered, so getFloat throws for every key.
        floatDefaults = new SparseArray<>();
    }

    private void initBooleanDefaults() {
        booleanDefaults = new SparseBooleanArray();
        // Every boolean default is false, so an unset flag reads as false.
        booleanDefaults.put(StorageKey.MARK_INSTALL_FIRST.ordinal(), false);//首次安装
        booleanDefaults.put(StorageKey.USERINFOPAGE_3RD_REGISTER.ordinal(), false);//第三方注册是否需要补填个人信息
        booleanDefaults.put(StorageKey.SHARE_VK_FIRST.ordinal(), false);
        booleanDefaults.put(StorageKey.LASTTIMEISLOGINED.ordinal(), false);
        booleanDefaults.put(StorageKey.MARK_GETBACK_FLAG.ordinal(), false);//任务的领取标记
        booleanDefaults.put(StorageKey.MARK_SUPERLOVE_FLAG.ordinal(), false);//冲上高空的任务标记
        booleanDefaults.put(StorageKey.MARK_ENCOUNTER_SWITCH_PIC_FLAG.ordinal(), false);//全网推约会切换图片标记
        booleanDefaults.put(StorageKey.CENTER_TIPS.ordinal(), false);//个人资料提示
        booleanDefaults.put(StorageKey.VIDEO_DYNAMIC_TIP.ordinal(), false);//首次点击小视频 清屏进入动态推荐
        booleanDefaults.put(StorageKey.LIVE_TRANSLATE_TIP.ordinal(), false);//直播间翻译
        booleanDefaults.put(StorageKey.LIVE_MSG_TRANSLATE_TIP.ordinal(), false);//直播间消息翻译
        booleanDefaults.put(StorageKey.SAY_HELLO_GUIDE.ordinal(), false);//全网推首次打招呼引导
        booleanDefaults.put(StorageKey.MARK_HOST_GUIDE_INVITATION.ordinal(), false);//主播邀请指南
        booleanDefaults.put(StorageKey.MARK_HOST_MORE_SET.ordinal(), false);//主播更多设置红点
        booleanDefaults.put(StorageKey.MARK_PARTY_MEMBER_GUIDE.ordinal(), false);//派对成员指南
        booleanDefaults.put(StorageKey.MARK_PARTY_APPLY_GUIDE.ordinal(), false);//派对列表指南
        booleanDefaults.put(StorageKey.START_STREAM_GUIDE.ordinal(), false);//开播指南
        booleanDefaults.put(StorageKey.FORCE_OPEN_3RD_PAY.ordinal(), false);//强制浏器开充值
        booleanDefaults.put(StorageKey.NEW_TASK_LIVING.ordinal(), false);//直播间新任务
    }

    int getInt(StorageKey key) {
        // The explicit check separates a registered 0, as for FILTER_POSITION, from a missing key
        // such as PUSH_TOKEN, for which get alone would quietly return 0.
        if (intDefaults.indexOfKey(key.ordinal()) < 0) {
            throw new IllegalArgumentException("key not exist!");
        }
        return intDefaults.get(key.ordinal());
    }

    String getString(StorageKey key) {
        // SparseArray.get returns null for absent keys, so the check turns a missing default into
        // an exception instead.
        if (stringDefaults.indexOfKey(key.ordinal()) < 0) {
            throw new IllegalArgumentException("key not exist!");
        }
        return stringDefaults.get(key.ordinal());
    }

    float getFloat(StorageKey key) {
        if (floatDefaults.indexOfKey(key.ordinal()) < 0) {
            throw new IllegalArgumentException("key not exist!");
        }
        // The stored Float is unboxed on return.
        return floatDefaults.get(key.ordinal());
    }

    boolean getBoolean(StorageKey key) {
        if (booleanDefaults.indexOfKey(key.ordinal()) < 0) {
            throw new IllegalArgumentException("key not exist!");
        }
        // As with the int table, the check keeps a missing key from reading as false.
        return booleanDefaults.get(key.ordinal());
    }

}
