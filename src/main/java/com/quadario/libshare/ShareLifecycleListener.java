/*
 * Hook that ShareManager.onFinish hands the application context to, when one was registered at
 * init.
 */
package com.quadario.libshare;

import android.content.Context;

public interface ShareLifecycleListener {

    void onFinish(Context applicationContext);
}
