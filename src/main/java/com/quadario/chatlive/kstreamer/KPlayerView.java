/*
 * Plays a stream URL in a texture-based player view inflated from a layout. openVideo sets the
 * source and requests asynchronous preparation. The prepared callback then sets the scaling mode
 * and starts playback. Buffering-start, buffering-end and error events are passed to the
 * package-visible bufferingListener field, which code in the same package must assign before those
 * events arrive.
 */
package com.quadario.chatlive.kstreamer;

import android.content.Context;
import android.util.AttributeSet;
import com.quadario.chatlive.stream.R;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

public class KPlayerView extends FrameLayout {
    private KSYTextureView textureView;
    public KPlayerView(Context context) {
        super(context);
        initView();
    }

    public KPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout. The
     * listeners are attached at construction, so they are in place before any openVideo call can
     * trigger preparation.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libkstreamer_kplayerview,this,true);
        textureView = findViewById(R.id.ksy_textureview);
        textureView.setOnPreparedListener(onPreparedListener);
        textureView.setOnErrorListener(onErrorListener);
        textureView.setOnInfoListener(onInfoListener);
        textureView.setOnCompletionListener(onCompletionListener);
    }

    /**
     * Package-private with no setter here. Each buffering and error callback dereferences it
     * without a null check.
     */
    BufferingListener bufferingListener;

    /**
     * If setDataSource throws an IOException, the stack trace is printed, prepareAsync is skipped
     * and no listener is told.
     */
    public void openVideo(String url) {
        try {
            textureView.setDataSource(url);
            textureView.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface BufferingListener {
         void onBufferingStart();
         void onPlayError(int what);
         void onBufferingEnd();
    }

    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // 2: scale to fit with cropping
            textureView.setVideoScalingMode(2);
            textureView.start();
        }
    };

    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            // Only the first error code reaches the listener. Returning false reports the error as
            // not handled.
            bufferingListener.onPlayError(i);
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            // Info codes other than 701 and 702 are ignored. Every info event returns false.
            switch (i) {
                case 701: // buffering start
                    bufferingListener.onBufferingStart();
                    break;
                case 702: // buffering end
                    bufferingListener.onBufferingEnd();
                    break;
            }
            return false;
        }
    };

    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {

        }
    };
}
