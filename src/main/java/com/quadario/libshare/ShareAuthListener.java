/*
 * Adapts the share SDK's authorization callbacks to an RxJava emitter. On completion it emits one
 * ShareResult holding the platform, the action code and the returned map. An error or a cancel
 * ends the stream with an error, and a cancel is wrapped in CancelException so subscribers can
 * tell it from a failure.
 */
package com.quadario.libshare;

import com.quadario.libshare.exception.CancelException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.ObservableEmitter;

import java.util.Map;

public class ShareAuthListener implements UMAuthListener {

    private ObservableEmitter<ShareResult> emitter;

    public ShareAuthListener(ObservableEmitter<ShareResult> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // Only onNext is called and onComplete never is, so the stream is not closed after the
        // result arrives.
        emitter.onNext(new ShareResult(share_media, i, map));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        emitter.onError(throwable);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        emitter.onError(new CancelException(share_media));
    }
}
