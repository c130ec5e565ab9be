/*
 * Callback that ShareManager.initWithConfig invokes before it applies the share configuration.
 */
package com.quadario.libshare;

public interface ShareInitCallback {

    void onConfigured();
}
