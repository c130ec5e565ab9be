/*
 * Groups the contracts an SDK plugin exposes: a name and init parameters, plus one listener type
 * that combines lifecycle, login, pay and screenshot callbacks.
 */
package com.quadario.chatlive;

import com.quadario.chatlive.callback.ScreenShot;
import com.quadario.chatlive.callback.SdkLifecycleListener;
import com.quadario.chatlive.sdk.SdkLoginListener;
import com.quadario.chatlive.sdk.SdkPayListener;

/**
 * SDK 相关接口集合。
 */
public interface SdkContracts {

    interface SdkPlugin {
        /** 插件初始化参数 */
        SdkInitParams getInitParams();

        /** 插件名称 */
        String getSdkName();
    }

    /**
     * Plain mutable holder; every field starts at Java's default of null, 0 or false until set.
     */
    class SdkInitParams {
        public String appKey;
        public int priority;
        public boolean debugMode;
        public boolean autoStart;
        public boolean enabled;
        public boolean requireNetwork;
        public boolean runInBackground;
        public int timeoutSeconds;
        public boolean hardwareEncode;
        public boolean frontCamera;
        public boolean frontCameraMirror;
        public boolean portrait;
    }

    /**
     * Lets one object receive all four callback groups through a single type.
     */
    interface SdkFullListener extends SdkLifecycleListener, SdkLoginListener, SdkPayListener, ScreenShot {}

}
