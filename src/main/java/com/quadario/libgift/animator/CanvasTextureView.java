/*
 * Runs a queue of gift animations over a transparent TextureView. The main thread owns the queue
 * and the playing and stopped flags. playNext takes one item, resolves its local file path and
 * posts the drawing to a background thread that starts on first use. When drawing ends, a post
 * back to the main thread clears playing and starts the next item. A generation counter ties each
 * drawing run to the stop calls: stopAnimation bumps it, which ends the running draw loop and
 * makes its pending end callback do nothing.
 */
package com.quadario.libgift.animator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.data.UserSessionManager;

import java.util.LinkedList;

/**
 * Plays gift animations over the screen, one after another: each gift's local animation file
 * (an animated GIF, or a still image shown for a while) is drawn frame by frame onto this
 * transparent texture, as many times as asked. stopAnimation pauses the queue (the gift playing
 * is dropped), resumeAnimation goes on with the next one.
 */
public class CanvasTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * How long a still image stays on screen per repetition, in ms; times 3 keeps it up for 6000
     * ms.
     */
    private static final long STILL_DURATION = 2000;
    /**
     * Sleep between drawn frames in ms, roughly 25 frames a second.
     */
    private static final long FRAME_INTERVAL = 40;

    private final LinkedList<Item> queue = new LinkedList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread drawThread;
    private Handler drawHandler;
    private boolean playing;
    private boolean stopped;
    /**
     * Written on the main thread and read by the drawing thread in its loops, hence volatile.
     */
    private volatile int generation;

    private static class Item {
        final RoomGift gift;
        final int times;
        final GiftAnimationListener listener;

        Item(RoomGift gift, int times, GiftAnimationListener listener) {
            this.gift = gift;
            this.times = times;
            this.listener = listener;
        }
    }

    public CanvasTextureView(Context context) {
        this(context, null);
    }

    public CanvasTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    /**
     * Plays the gift's animation once.
     */
    public void playGift(String giftId) {
        if (TextUtils.isEmpty(giftId)) {
            return;
        }
        RoomGift gift = new RoomGift();
        gift.giftid = giftId;
        play(gift, 1, null);
    }

    /**
     * Queues the gift's animation, played times times in a row.
     */
    public void play(RoomGift gift, int times, GiftAnimationListener listener) {
        // A times of 0 or less is played once.
        queue.add(new Item(gift, Math.max(1, times), listener));
        playNext();
    }

    public void resumeAnimation() {
        stopped = false;
        playNext();
    }

    public void stopAnimation() {
        stopped = true;
        generation++;
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
        }
        playing = false;
    }

    private void playNext() {
        // Only one item draws at a time; while stopped, items stay queued until resumeAnimation.
        if (playing || stopped || queue.isEmpty()) {
            return;
        }
        final Item item = queue.poll();
        String path = UserSessionManager.getInstance().getSessionInitializer().getGiftFilePath(item.gift.giftid);
        if (TextUtils.isEmpty(path)) {
            // Nothing on the device to play.
            if (item.listener != null) {
                // Such an item still gets its end callback, without a start callback, and the
                // queue moves straight on.
                item.listener.onAnimationEnd(item.gift.giftid);
            }
            playNext();
            return;
        }
        playing = true;
        if (item.listener != null) {
            item.listener.onAnimationStart(item.gift);
        }
        // Captured so both the draw loop and the end callback can tell whether stopAnimation ran
        // after this item started.
        final int myGeneration = generation;
        getDrawHandler().post(new Runnable() {
            @Override
            public void run() {
                draw(path, item.times, myGeneration);
                // The last frame is wiped before the end is reported, so a finished gift does not
                // stay on screen.
                clearCanvas();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A run ended by stopAnimation or detach must not clear playing or start
                        // the next item, because stop already reset that state and a newer item
                        // may be playing. Its listener gets no end callback.
                        if (myGeneration != generation) {
                            return;
                        }
                        playing = false;
                        if (item.listener != null) {
                            item.listener.onAnimationEnd(item.gift.giftid);
                        }
                        playNext();
                    }
                });
            }
        });
    }

    private Handler getDrawHandler() {
        if (drawHandler == null) {
            drawThread = new HandlerThread("gift-animation");
            drawThread.start();
            drawHandler = new Handler(drawThread.getLooper());
        }
        return drawHandler;
    }

    /**
     * Draws the file's frames, on the drawing thread, until done or stopped.
     */
    private void draw(String path, int times, int myGeneration) {
        Movie movie = Movie.decodeFile(path);
        // A file Movie cannot decode, or one with zero duration, is drawn as a single still bitmap
        // instead.
        if (movie != null && movie.duration() > 0) {
            long total = (long) movie.duration() * times;
            long start = SystemClock.uptimeMillis();
            long elapsed;
            while ((elapsed = SystemClock.uptimeMillis() - start) < total && myGeneration == generation) {
                // The frame time wraps within one loop: a duration of 1000 ms with times 3 gives a
                // total of 3000 ms, and at 2500 ms elapsed the frame at 500 ms is shown.
                movie.setTime((int) (elapsed % movie.duration()));
                Canvas canvas = lockCanvas();
                // lockCanvas gives null while no surface is available; the frame is skipped, but
                // time still runs.
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Fits the whole frame inside the view, keeping its aspect ratio, and centres
                    // it. For example, a 540x540 movie in a 1080x1920 view scales by 2 to
                    // 1080x1080 and is moved down by 420.
                    float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
                    canvas.save();
                    canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
                    canvas.scale(scale, scale);
                    movie.draw(canvas, 0, 0);
                    canvas.restore();
                    unlockCanvasAndPost(canvas);
                }
                SystemClock.sleep(FRAME_INTERVAL);
            }
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (bitmap != null) {
                float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
                int w = (int) (bitmap.getWidth() * scale);
                int h = (int) (bitmap.getHeight() * scale);
                int left = (getWidth() - w) / 2;
                int top = (getHeight() - h) / 2;
                canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
            }
            unlockCanvasAndPost(canvas);
        }
        long end = SystemClock.uptimeMillis() + STILL_DURATION * times;
        // The still image is held by sleeping and checking the generation every 40 ms, so a stop
        // ends it quickly.
        while (SystemClock.uptimeMillis() < end && myGeneration == generation) {
            SystemClock.sleep(FRAME_INTERVAL);
        }
    }

    private void clearCanvas() {
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            unlockCanvasAndPost(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        queue.clear();
        // Stop runs first so the drawing loop ends, then the thread is let go. The next play after
        // reattaching starts a new thread through getDrawHandler.
        if (drawThread != null) {
            drawThread.quitSafely();
            drawThread = null;
            drawHandler = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
