/*
 * Forwards custom events to UmengAnalytics after stamping each one with the current source tag and
 * the signed-in user id. A lazily created singleton holds the source string, which callers set
 * through setSource so that later events carry it.
 */
package com.quadario.libdd;

import android.content.Context;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.libdd.a.EventKeys;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    private static volatile Analytics instance;

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    private Analytics() {
    }

    //fromSource
    private static volatile String source = "";

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /**
     * The fixed keys go in first, so an entry in params under the fromSource or uid key replaces
     * the stamped value.
     */
    public void trackEvent(Context context, String event, Map<String, String> params) {
        Map<String, String> args = new HashMap<>(2);
        //加入固定参数
        args.put(EventKeys.fromSourceKey, getSource());
        args.put(EventKeys.uidKey, UserSessionManager.getInstance().getUserId());
        if (params != null) {
            args.putAll(params);
        }
        UmengAnalytics.getInstance().onEventWithParams(context, event, args);
    }
}
