/*
 * Stand-in for the KSYun player SDK (com.ksyun.media.player): the player view. It is a plain
 * FrameLayout that drives a KSYMediaPlayer stand-in, so it shows nothing and has no duration.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class KSYTextureView extends FrameLayout {

    /** The player's state: 3 while started. */
    public int mCurrentState = KSYMediaPlayer.STATE_IDLE;

    private final KSYMediaPlayer player = new KSYMediaPlayer();
    private int videoScalingMode;

    public KSYTextureView(Context context) {
        super(context);
        observeState();
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        observeState();
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        observeState();
    }

    private void observeState() {
        player.stateObserver = new Runnable() {
            @Override
            public void run() {
                syncState();
            }
        };
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        player.onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        player.onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        player.onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        player.onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        player.onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        player.onInfoListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
        syncState();
    }

    public void start() {
        player.start();
        syncState();
    }

    public void pause() {
        player.pause();
        syncState();
    }

    public void reset() {
        player.reset();
        syncState();
    }

    public void release() {
        player.release();
        syncState();
    }

    public void reload(String path, boolean flushBuffer) {
        player.reload(path, flushBuffer);
        syncState();
    }

    public void reload(String path, boolean flushBuffer, KSYMediaPlayer.KSYReloadMode mode) {
        reload(path, flushBuffer);
    }

    public void seekTo(long msec, boolean accurate) {
        player.seekTo(msec);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * This stub always returns 0 because no media is loaded; the KSYun view reports the length of
     * the loaded media.
     */
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    /**
     * This stub drops the buffer, timeout and foreground settings, so they change nothing here,
     * unlike the KSYun view, which passes them to its player.
     */
    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void runInForeground() {
    }

    public void runInBackground(boolean keepAudio) {
    }

    /** The host of the data source, or "" before one is set. */
    public String getServerAddress() {
        String source = player.getDataSource();
        if (source == null) {
            return "";
        }
        String host = android.net.Uri.parse(source).getHost();
        return host != null ? host : "";
    }

    /** Nothing is decoded, so the shot is a blank bitmap of this view's size. */
    public Bitmap getScreenShot() {
        int w = getWidth() > 0 ? getWidth() : 1;
        int h = getHeight() > 0 ? getHeight() : 1;
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    public long getDownloadDataSize() {
        return 0;
    }

    private void syncState() {
        mCurrentState = player.getState();
    }
}
