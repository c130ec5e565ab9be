/*
 * Stand-in for the KSYun player SDK (com.ksyun.media.player): a player that decodes nothing. It
 * walks the states the app listens for: prepareAsync reports prepared, the first start reports
 * rendering start (info 3), reload prepares again. Callbacks are posted to the main looper.
 */
package com.ksyun.media.player;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class KSYMediaPlayer implements IMediaPlayer {

    public enum KSYReloadMode {
        KSY_RELOAD_MODE_FAST,
        KSY_RELOAD_MODE_ACCURATE
    }

    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_PLAYING = 3;
    static final int STATE_PAUSED = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private int state = STATE_IDLE;
    private boolean renderingReported;
    private long position;

    Runnable stateObserver;
    OnPreparedListener onPreparedListener;
    OnCompletionListener onCompletionListener;
    OnBufferingUpdateListener onBufferingUpdateListener;
    OnSeekCompleteListener onSeekCompleteListener;
    OnVideoSizeChangedListener onVideoSizeChangedListener;
    OnErrorListener onErrorListener;
    OnInfoListener onInfoListener;

    void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IOException("data source is null");
        }
        dataSource = path;
    }

    String getDataSource() {
        return dataSource;
    }

    int getState() {
        return state;
    }

    /**
     * Nothing is opened or decoded in this stub. Preparing only posts the prepared callback to the
     * main looper, and no error, buffering, size or completion callback is ever sent.
     */
    void prepareAsync() {
        if (dataSource == null) {
            return;
        }
        state = STATE_PREPARING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                state = STATE_PREPARED;
                if (stateObserver != null) {
                    stateObserver.run();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
    }

    void start() {
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_PLAYING) {
            return;
        }
        state = STATE_PLAYING;
        if (!renderingReported) {
            renderingReported = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null && state == STATE_PLAYING) {
                        onInfoListener.onInfo(KSYMediaPlayer.this, 3, 0);
                    }
                }
            });
        }
    }

    void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    void reset() {
        mainHandler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        dataSource = null;
        renderingReported = false;
        position = 0;
    }

    void release() {
        reset();
    }

    void reload(String path, boolean flushBuffer) {
        dataSource = path;
        renderingReported = false;
        position = 0;
        prepareAsync();
    }

    void seekTo(long msec) {
        position = Math.max(0, msec);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(KSYMediaPlayer.this);
                }
            }
        });
    }

    /**
     * In this stub the position moves only on seekTo, while a real player's position advances
     * during playback.
     */
    long getCurrentPosition() {
        return position;
    }

    boolean isPlaying() {
        return state == STATE_PLAYING;
    }
}
