/*
 * Stand-in for the Qiniu PLDroid player (com.pili.pldroid.player.widget): the player view. It
 * is a plain FrameLayout that decodes nothing. On the main looper it reports info 200
 * (connected) after setVideoPath and info 3 (first video frame) after the first start.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PLOnErrorListener onErrorListener;
    private PLOnInfoListener onInfoListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnVideoSizeChangedListener onVideoSizeChangedListener;
    private AVOptions options;
    private String videoPath;
    private boolean playing;
    private boolean renderingReported;
    private boolean looping;
    private int displayAspectRatio;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * This stub keeps the flag but never uses it, since playback never reaches an end.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        renderingReported = false;
        postInfo(200);
        if (playing) {
            reportRendering();
        }
    }

    /**
     * This stub decodes nothing, so it never sends a completion, error or video-size callback,
     * while the Qiniu view raises them from real playback.
     */
    public void start() {
        if (videoPath == null) {
            return;
        }
        playing = true;
        reportRendering();
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        videoPath = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stream metadata; nothing is decoded, so it is empty. */
    public HashMap<String, String> getMetadata() {
        return new HashMap<>();
    }

    private void reportRendering() {
        if (!renderingReported) {
            renderingReported = true;
            postInfo(3);
        }
    }

    private void postInfo(final int what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(what, 0);
                }
            }
        });
    }
}
