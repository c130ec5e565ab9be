/*
 * Thin wrapper over the Umeng MobclickAgent, held as a lazily created singleton. The page methods
 * pass resume and pause to the agent, so a screen calls them in pairs. The event methods send a
 * bare event, a label or a string map. The Uid variants add the current user id to the map,
 * creating the map when it is null, and log the event name.
 */
package com.quadario.libdd;

import android.content.Context;
import android.util.Log;

import com.quadario.chatlive.data.UserSessionManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengAnalytics {
    private static UmengAnalytics instance;

    public static UmengAnalytics getInstance() {
        if (instance == null) {
            instance = new UmengAnalytics();
        }
        return instance;
    }

    //打开页面
    public void onPageResume(Context context) {
        MobclickAgent.onResume(context);
    }

    //关闭页面
    public void onPagePause(Context context) {
        MobclickAgent.onPause(context);
    }

    //事件
    public void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    //带参
    public void onEventWithLabel(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    //map
    public void onEventWithParams(Context context, String event, Map<String, String> params) {
        MobclickAgent.onEvent(context, event, params);
    }

    //事件
    public void onEventWithUid(Context context, String event, Map<String, String> params) {
        // When a map is given it is changed in place, so the uid key stays in the caller's map
        // afterwards.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("uid", UserSessionManager.getInstance().getUserId());
        MobclickAgent.onEvent(context, event, params);
        Log.e("ZjUmengStatistics", "onEventAndUid: " + event);
    }

    //事件 时长
    public void onEventValueWithUid(Context context, String event, Map<String, String> params, int Duration) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("uid", UserSessionManager.getInstance().getUserId());
        // Duration is sent as the event's numeric value alongside the map.
        MobclickAgent.onEventValue(context, event, params, Duration);
        Log.e("ZjUmengStatistics", "onEventValueAndUid: " + event + " duration:" + Duration);
    }
}
