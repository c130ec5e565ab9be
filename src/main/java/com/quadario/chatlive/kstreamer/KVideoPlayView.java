/*
 * Extends a texture-view player with play-state, error and progress callbacks, and ties it to the
 * lifecycle of the hosting activity. openVideo sets the source and prepares asynchronously, then
 * stays closed until the flag is cleared. The prepared callback calls the overridden start, which
 * begins a handler loop reporting position every 30 ms. Pause, completion, stopProgressUpdate,
 * destroy or a null progress listener ends that loop. Activity resume and pause switch the player
 * between foreground and background and toggle keep-screen-on, and destroy releases the player.
 */
package com.quadario.chatlive.kstreamer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

public class KVideoPlayView extends KSYTextureView implements LifecycleObserver {
    final String logTag = "KVideoPlayVIew";
    private OnPlayStateListener playStateListener;
    private OnPlayErrorListener playErrorListener;

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the view. The
     * progress loop and posted error reports run there.
     */
    Handler handler = new Handler();

    public KVideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public KVideoPlayView(Context context) {
        this(context, null);
    }

    public KVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        initPlayerListeners();
        registerLifecycle();
    }

    private void initPlayerListeners() {
        // Buffering percentages are only logged.
        this.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                Log.e(logTag, "onBufferingUpdate: " + i);

            }
        });
        this.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Stops the progress loop so no position updates follow completion.
                handler.removeCallbacks(progressRunnable);
                long duration = getDuration();
                // A duration such as 3,000,000,000 ms exceeds the int range, so the first two
                // values are whole seconds: 3,000,000 for both. Only the else branch also reports
                // playback as stopped.
                if (duration > Integer.MAX_VALUE) {
                    if (progressListener != null) {
                        progressListener.onProgress((int) (duration / 1000), (int) (duration / 1000), duration, duration);
                    }
                } else {
                    if (progressListener != null) {
                        // Position is reported equal to the total, so a progress bar ends full.
                        // For example, 90,000 ms gives onProgress(90000, 90000, 90000, 90000).
                        progressListener.onProgress((int) duration, (int) duration, duration, duration);
                    }
                    if (playStateListener != null) {
                        playStateListener.onPlayStateChanged(false);
                    }
                }


                Log.e(logTag, "onCompletion: " + duration);
            }
        });
        this.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                //播放错误回调
                Log.e(logTag, "onError: " + i + " i1:" + i1);
                // The listener receives no error codes. They appear only in the log.
                if (playErrorListener != null) {
                    playErrorListener.onPlayError();
                }
                return false;
            }
        });
        this.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Log.e(logTag, "onPrepared: ");
                setVideoScalingMode(1);
                // This calls the overridden start, so preparation is what begins the progress loop
                // and the first playing=true report.
                start();

            }
        });
        this.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // 3: video rendering started, 10002: audio rendering started
                if (i == 3 ||
                        i == 10002) {
                    // Rendering start can report playing=true a second time after start() has
                    // already done so.
                    if (playStateListener != null) {
                        playStateListener.onPlayStateChanged(true);
                    }
                }
                Log.e(logTag, "onInfo: " + i + " i1:" + i1);
                return false;
            }
        });
        this.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                Log.e(logTag, "onSeekComplete: ");
                //seek完成回调
            }
        });

    }

    /**
     * progressRunnable reposts itself only while this is non-null. Setting it to null ends the
     * loop after its next run.
     */
    private OnProgressListener progressListener;

    public void setOnSeekProgress(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface OnProgressListener {
        /**
         * The first two values are whole seconds only when the duration exceeds
         * Integer.MAX_VALUE milliseconds; otherwise they are milliseconds.
         */
        void onProgress(int currentSeconds, int totalSeconds, long currentMilliseconds, long totalMilliseconds);
    }

    private void registerLifecycle() {
        // The cast requires the view's context to be an Activity. Only a FragmentActivity gets
        // this view as an observer, so for other activities the lifecycle methods below are never
        // called.
        Activity context = (Activity) getContext();
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Holds the last source that setDataSource accepted, and stays empty until then.
     */
    private String dataSource = "";

    public void openVideo(String dataSource) {
        // Opens at most once until setHasPreparePlayer(false); a null or empty source is ignored.
        // A setDataSource failure is reported to the error listener (posted, so it runs after the
        // caller's own setup) and leaves the flag unset, so a later call can open again.
        if (!hasPreparePlayer && !TextUtils.isEmpty(dataSource)) {
            try {
                setVideoScalingMode(1);
                setDataSource(dataSource);
            } catch (Exception e) {
                Log.e(logTag, "setDataSource failed", e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playErrorListener != null) {
                            playErrorListener.onPlayError();
                        }
                    }
                });
                return;
            }
            this.dataSource = dataSource;
            prepareAsync();
            // The flag is set once preparation is requested, not when it completes. A second
            // openVideo call is ignored even while preparation is still pending.
            hasPreparePlayer = true;
        }
    }

    /**
     * Clearing the flag lets openVideo run again. It does not reset or stop the player itself.
     */
    public void setHasPreparePlayer(boolean hasPreparePlayer) {
        this.hasPreparePlayer = hasPreparePlayer;
    }

    private boolean hasPreparePlayer = false;

    public interface OnPlayStateListener {
        void onPlayStateChanged(boolean playing);
    }

    public interface OnPlayErrorListener {
        void onPlayError();
    }


    @Override
    public void start() {
        super.start();
        // Removing before posting keeps repeated start() calls from running two loops at once.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(true);
        }
    }

    @Override
    public void pause() {
        super.pause();
        handler.removeCallbacks(progressRunnable);
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(false);
        }
    }

    private void releasePlayer() {
        release();
    }

    /**
     * Reports the position and then reposts itself after 30 ms. For example, a duration of 60,000
     * and a position of 15,000 give onProgress(15000, 60000, 15000, 60000).
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) {
                long duration = getDuration();
                long currentPosition = getCurrentPosition();
                int totalSeconds, currentSeconds;
                if (duration > Integer.MAX_VALUE) {
                    totalSeconds = (int) duration / 1000;
                    currentSeconds = (int) currentPosition / 1000;
                } else {
                    totalSeconds = (int) duration;
                    currentSeconds = (int) currentPosition;
                }
                progressListener.onProgress(currentSeconds, totalSeconds, currentPosition, duration);

                handler.postDelayed(progressRunnable, 30);
            }
        }
    };

    public void stopProgressUpdate() {
        handler.removeCallbacks(progressRunnable);
    }

    public void startProgressUpdate() {
        // 3: player is in the started state
        if (mCurrentState == 3) {
            handler.post(progressRunnable);
        }
    }

    public void setPlayStateListener(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setPlayErrorListener(OnPlayErrorListener listener) {
        this.playErrorListener = listener;
    }

    protected void keepScreenOn() {
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void clearScreenOn() {
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        // The player enters the foreground before the screen is kept on, mirroring the order used
        // in onPause.
        runInForeground();
        keepScreenOn();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        runInBackground(false);
        clearScreenOn();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        // The loop is removed before release, so no queued run queries a released player.
        handler.removeCallbacks(progressRunnable);
        releasePlayer();
    }


}
