/*
 * Bridges the share SDK's share callbacks to the RxJava emitter that ShareManager.doShare creates.
 * A finished share emits its platform, an error passes the SDK's throwable through, and a cancel
 * ends the stream with CancelException for that platform.
 */
package com.quadario.libshare;

import com.quadario.libshare.exception.CancelException;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.ObservableEmitter;

public class ShareResultListener implements UMShareListener {

    private ObservableEmitter<SHARE_MEDIA> emitter;

    public ShareResultListener(ObservableEmitter<SHARE_MEDIA> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Emits without completing, so subscribers receive the platform but the stream is not
        // closed here.
        emitter.onNext(share_media);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        emitter.onError(throwable);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        emitter.onError(new CancelException(share_media));
    }
}
