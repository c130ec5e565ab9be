/* Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo): the licence-check answer. */
package com.qiniu.pili.droid.shortvideo;

public interface PLAuthenticationResultCallback {
    void onAuthorizationResult(int result);
}
