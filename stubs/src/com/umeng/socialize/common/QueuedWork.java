/* Stand-in for the Umeng social SDK (com.umeng.socialize.common): runs work on the main thread. */
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

public class QueuedWork {

    public static void runInMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
