/*
 * Counts started activities in one shared instance and turns changes in that count into app-wide
 * events. The step from zero to one reports foreground, and the step back to zero reports
 * background. The activity passed to each callback is the one whose start or stop caused the
 * change. Callbacks are kept in the order they were added, and only the start and stop events do
 * any work.
 */
package com.quadario.chatlive.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the app is in front: it counts the started activities and calls its callbacks
 * when the first one starts (foreground) and when the last one stops (background).
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleCallback {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    private static final MyLifecycleHandler INSTANCE = new MyLifecycleHandler();

    private final List<LifecycleCallback> callbacks = new ArrayList<>();
    /**
     * Activities started and not yet stopped.
     */
    private int started = 0;

    private MyLifecycleHandler() {
    }

    public static MyLifecycleHandler getInstance() {
        return INSTANCE;
    }

    public void addCallback(LifecycleCallback callback) {
        // A null callback or one already added is ignored, so each callback is told at most once
        // per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        if (started == 1) {
            // The loop runs over a copy, so a callback may add callbacks while it is being
            // notified.
            for (LifecycleCallback callback : new ArrayList<>(callbacks)) {
                callback.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // This guard keeps the count at zero or above even if stops outnumber starts.
        if (started > 0) {
            started--;
        }
        if (started == 0) {
            for (LifecycleCallback callback : new ArrayList<>(callbacks)) {
                callback.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
