/*
 * Stand-in for the Alivc live pusher SDK (com.alivc.live.pusher): a pusher with no camera,
 * encoder or network. It keeps its state and reports, on the main looper, the preview and push
 * states the app listens for. Calls made in the wrong state throw IllegalStateException, as the
 * app expects. The custom filter and face detect are created when preview starts and destroyed
 * when it stops.
 */
package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;

public class AlivcLivePusher {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlivcLivePushConfig config;
    private AlivcLivePushCustomFilter customFilter;
    private AlivcLivePushCustomDetect customDetect;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushNetworkListener networkListener;
    private AlivcLivePushErrorListener errorListener;
    private boolean initialized;
    private boolean previewing;
    private boolean pushing;
    private boolean paused;
    private String pushUrl;
    /** What a viewer of the push would get: the camera in use, the mirroring, and the sound cut off. */
    private AlivcLivePushCameraTypeEnum camera;
    private boolean pushMirror;
    private boolean mute;

    public void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        this.config = config;
        camera = config.cameraType;
        initialized = true;
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
        customFilter = filter;
    }

    public void setCustomDetect(AlivcLivePushCustomDetect detect) {
        customDetect = detect;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void startPreviewAysnc(SurfaceView surfaceView) {
        checkInitialized();
        if (surfaceView == null) {
            throw new IllegalArgumentException("surfaceView is null");
        }
        previewing = true;
        if (customFilter != null) {
            customFilter.customFilterCreate();
        }
        if (customDetect != null) {
            customDetect.customDetectCreate();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null && previewing) {
                    infoListener.onPreviewStarted(AlivcLivePusher.this);
                    infoListener.onFirstFramePreviewed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void stopPreview() {
        checkInitialized();
        if (!previewing) {
            return;
        }
        previewing = false;
        if (customFilter != null) {
            customFilter.customFilterDestroy();
        }
        if (customDetect != null) {
            customDetect.customDetectDestroy();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPreviewStoped(AlivcLivePusher.this);
                }
            }
        });
    }

    public void startPushAysnc(String url) {
        checkInitialized();
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("url is empty");
        }
        if (pushing) {
            throw new IllegalStateException("already pushing");
        }
        pushUrl = url;
        pushing = true;
        paused = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null && pushing) {
                    infoListener.onPushStarted(AlivcLivePusher.this);
                    infoListener.onFirstAVFramePushed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void stopPush() {
        checkInitialized();
        if (!pushing) {
            throw new IllegalStateException("not pushing");
        }
        pushing = false;
        paused = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPushStoped(AlivcLivePusher.this);
                }
            }
        });
    }

    public void pause() {
        checkInitialized();
        if (!pushing || paused) {
            return;
        }
        paused = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPushPauesed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void resume() {
        checkInitialized();
        if (!paused) {
            return;
        }
        paused = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onPushResumed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void switchCamera() {
        checkInitialized();
        camera = camera == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT
                ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
    }

    public void setPushMirror(boolean mirror) {
        checkInitialized();
        pushMirror = mirror;
    }

    public void setMute(boolean mute) {
        checkInitialized();
        this.mute = mute;
    }

    public void setBeautyWhite(int value) {
        checkInitialized();
    }

    public void setBeautyBigEye(int value) {
        checkInitialized();
    }

    public void setBeautyRuddy(int value) {
        checkInitialized();
    }

    public void setBeautyBuffing(int value) {
        checkInitialized();
    }

    public void setBeautySlimFace(int value) {
        checkInitialized();
    }

    public void setBeautyShortenFace(int value) {
        checkInitialized();
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (previewing && customFilter != null) {
            customFilter.customFilterDestroy();
        }
        if (previewing && customDetect != null) {
            customDetect.customDetectDestroy();
        }
        previewing = false;
        pushing = false;
        initialized = false;
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("pusher is not initialized");
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
