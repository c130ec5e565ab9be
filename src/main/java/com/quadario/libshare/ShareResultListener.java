package com.quadario.libshare;

import com.quadario.libshare.exception.CancelException;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.ad;

/**
 * Feeds UM share callbacks into the given emitter, keyed by platform.
 */
public class ShareResultListener implements UMShareListener {

    private ad<SHARE_MEDIA> emitter;

    public ShareResultListener(ad<SHARE_MEDIA> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        emitter.a(share_media);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        emitter.a(throwable);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // Cancellation is passed on as a CancelException, like the throwable in onError.
        emitter.a(new CancelException(share_media));
    }
}
