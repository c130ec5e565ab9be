/*
 * Runs posted tasks one at a time, in posting order, on its own background thread started at
 * construction.
 */
package com.quadario.chatlive.base.rtc;

import android.os.Handler;
import android.os.HandlerThread;

class RtcWorkerThread extends HandlerThread {
    private Handler handler;

    public RtcWorkerThread(String name) {
        super(name);
        start();
        handler = new Handler(getLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
