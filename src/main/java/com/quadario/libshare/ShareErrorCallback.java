/*
 * Callback that reports a failed share, with its platform and its cause.
 */
package com.quadario.libshare;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareErrorCallback {

    void onShareFailed(SHARE_MEDIA share_media, Throwable throwable);
}
