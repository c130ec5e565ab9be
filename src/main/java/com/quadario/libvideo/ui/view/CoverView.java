/*
 * Cover picker meant to sit in a Dialog. It shows a strip of FRAME_COUNT thumbnails, a draggable
 * indicator over the strip, a large preview of the frame under the indicator, and a blurred
 * background made from the first thumbnail. load() opens the media file, starts thumbnail
 * extraction after the first layout and queues frame 0. Taps and drags turn a horizontal position
 * into a fraction of the video, then into a frame index that goes into pendingIndexes.
 * loadNextFrame decodes these one at a time on an io thread, and each new request first clears
 * older pending ones. Select copies the last shown frame for getSelectPLVideoFrame, and release
 * disposes loads still in flight.
 */
package com.quadario.libvideo.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.util.Pair2;
import com.quadario.libvideo.R;
import com.quadario.libvideo.frame.LoadFrameTask;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;

public class CoverView extends LinearLayout {
    private RecyclerView frameRecycler;
    private View cancelButton;
    private View selectButton;
    private ImageView coverImage;
    private ImageView bgImage;
    private View progressView;
    private Dialog dialog;
    /**
     * Created in load(); stays null until then, and the seek, snap and frame-loading paths use it.
     */
    private PLMediaFile trimmer;

    private List<PLVideoFrame> frames = new ArrayList<>();
    private static final int FRAME_COUNT = 7;
    /**
     * Screen width minus the cover padding on both sides, not the measured width. Example: 1080 −
     * 2×24 = 1032, giving frameWidth 1032 / 7 = 147 after integer division.
     */
    private int viewWidth;
    private int frameWidth;
    private int touchSlop;
    private CoverAdapter adapter;
    /**
     * True while one frame decode is in flight; loadNextFrame returns early meanwhile, so decodes
     * never overlap.
     */
    private boolean loading = false;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Frame indexes waiting to be decoded. Seeks and snaps clear it first, so after the current
     * decode only the latest request is served.
     */
    private final Queue<Integer> pendingIndexes = new LinkedList<>();
    private PLVideoFrame selectedFrame;
    /**
     * Last frame whose bitmap reached coverImage; Select copies it into selectedFrame, which stays
     * null if no frame was ever shown.
     */
    private PLVideoFrame currentFrame;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public CoverView(@NonNull Context context) {
        super(context);
        init();
    }

    public CoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.pl_libvideo_cover, this);
        setBackgroundColor(getResources().getColor(R.color.diy_text_color_gray));
        viewWidth = DisplayUtils.getScreenWidth(getContext())
                - getContext().getResources().getDimensionPixelSize(R.dimen.pl_libvideo_cover_padding) * 2;
        frameWidth = viewWidth / FRAME_COUNT;
        frameRecycler = findViewById(R.id.recyclerView);
        cancelButton = findViewById(R.id.cancel);
        selectButton = findViewById(R.id.select);
        coverImage = findViewById(R.id.image);
        bgImage = findViewById(R.id.bg);
        progressView = findViewById(R.id.progress);

        setupTouch();

        // frames is handed to the adapter as its data list, and onFrameLoaded reads frames.size()
        // right after adapter.addData, so both refer to the same list.
        adapter = new CoverAdapter(frames);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameRecycler.setLayoutManager(layoutManager);
        frameRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap moves the indicator to that thumbnail's slot and requests the frame at
                // frames.get(position).getTimestampMs().
                setProgressMargin(frameWidth * position);
                seekToTime(frames.get(position).getTimestampMs());
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDialog must be called before either button is pressed.
                dialog.dismiss();
            }
        });
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFrame = currentFrame;
                dialog.dismiss();
            }
        });
    }

    public PLVideoFrame getSelectPLVideoFrame() {
        return selectedFrame;
    }

    private void setupTouch() {
        // A finger must travel more than touchSlop from ACTION_DOWN before moves drag the
        // indicator, so small jitters do not shift it.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        progressView.setOnTouchListener(new OnTouchListener() {
            private int startX;
            private int lastX;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getRawX();
                        dragging = false;
                        lastX = startX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int currentX = (int) event.getRawX();
                        // Measured from the previous event rather than the start, because
                        // moveProgress adds it to the current margin.
                        int dis = currentX - lastX;
                        if (!dragging && Math.abs(currentX - startX) > touchSlop) {
                            dragging = true;
                        }
                        if (dragging) {
                            // Stops the parent from intercepting the gesture while the indicator
                            // is being dragged.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            moveProgress(dis);
                        }
                        lastX = currentX;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        dragging = false;
                        // On lift or cancel the position is reset and snapToFrame loads the frame
                        // under the indicator, even after a tap with no drag.
                        lastX = startX = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        snapToFrame();
                        break;
                }
                return true;
            }
        });

    }

    private void seekToTime(long millis) {
        if (pendingIndexes.size() > 0) {
            pendingIndexes.clear();
        }
        // Converts the time into a fraction of trimmer.getDurationMs(), which enqueueFrame scales to an index.
        float position = millis * 1.0f / trimmer.getDurationMs();
        enqueueFrame(position);
    }

    private void snapToFrame() {
        if (pendingIndexes.size() > 0) {
            pendingIndexes.clear();
        }
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        // Uses the indicator's centre. Example: leftMargin 294 and frameWidth 147 give (294 + 73)
        // / 1032 ≈ 0.356.
        float position = (param.leftMargin + frameWidth / 2) * 1.0f / viewWidth;
        enqueueFrame(position);
    }

    private void enqueueFrame(float position) {
        // Example: 0.356 × 300 frames truncates to index 106.
        int frameIndex = (int) (position * trimmer.getVideoFrameCount(false));
        // Clamp the index to the media file's frame count
        frameIndex = frameIndex < 0 ? 0 : frameIndex > trimmer.getVideoFrameCount(false) ? trimmer.getVideoFrameCount(false) : frameIndex;
        pendingIndexes.add(frameIndex);
        loadNextFrame();
    }

    private void setProgressWidth(int width) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        param.width = width;
        progressView.setLayoutParams(param);
    }

    /**
     * Clamps the left margin to [0, viewWidth − frameWidth] so the indicator stays on the strip.
     * Example: 1032 − 147 = 885.
     */
    public void moveProgress(int dx) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        int left = dx + param.leftMargin;
        left = left > 0 ? left : 0;
        left = left < viewWidth - frameWidth ? left : viewWidth - frameWidth;
        param.setMargins(left, 0, 0, 0);
        progressView.requestLayout();
    }

    /**
     * Does not clamp; tap positions 0–6 times frameWidth already stay inside the strip.
     */
    public void setProgressMargin(int margin) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        param.setMargins(margin, 0, 0, 0);
        progressView.requestLayout();
    }

    /**
     * Processes the queue serially. Both the success and the error callback clear loading and call
     * back in, so the queue keeps draining until it is empty.
     */
    private void loadNextFrame() {
        if (loading) {
            return;
        }
        loading = true;
        Integer pendingIndex = pendingIndexes.poll();
        if (pendingIndex == null) {
            loading = false;
            return;
        }
        // Wrapping the frame in Pair2 lets a null frame reach the success path, since an RxJava 2
        // Single cannot emit null; frame.first is checked there.
        Disposable disposable = Single.fromCallable(new Callable<Pair2<PLVideoFrame, Void>>() {
            @Override
            public Pair2<PLVideoFrame, Void> call() throws Exception {
                AppLogger.info("CoverView", "frameIndex: " + pendingIndex + " count:" + trimmer.getVideoFrameCount(false));
                return new Pair2<>(trimmer.getVideoFrameByIndex(pendingIndex, false), null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair2<PLVideoFrame, Void>>() {
                    @Override
                    public void accept(Pair2<PLVideoFrame, Void> frame) {
                        if (frame.first != null) {
                            setCoverImage(frame.first);
                        }
                        loading = false;
                        loadNextFrame();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        AppLogger.info("CoverView", "load frame failed: " + throwable);
                        loading = false;
                        loadNextFrame();
                    }
                });

        // Collected so that release() can cancel a decode still in flight.
        disposables.add(disposable);
    }

    public void load(String path, final Activity activity) {
        trimmer = new PLMediaFile(path);
        // Waits for the first layout so frameRecycler.getHeight() is known before thumbnails are
        // extracted.
        frameRecycler.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself so the thumbnails are extracted only once.
                        frameRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setProgressWidth(frameWidth);
                        adapter.setItemWidth(viewWidth / FRAME_COUNT);
                        new LoadFrameTask(activity, trimmer.getFilepath(),
                                FRAME_COUNT,
                                viewWidth / FRAME_COUNT,
                                frameRecycler.getHeight(),
                                new LoadFrameTask.FrameListener() {
                                    @Override
                                    public void onFrameLoaded(PLVideoFrame frame) {
                                        if (frame != null) {
                                            adapter.addData(frame);
                                            // The first thumbnail to arrive is also blurred into
                                            // the background image.
                                            if (frames.size() == 1) {
                                                Glide.with(bgImage).load(frame.toBitmap())
                                                        .apply(RequestOptions.bitmapTransform(
                                                                new jp.wasabeef.glide.transformations.BlurTransformation(25, 3)))
                                                        .into(bgImage);
                                            }
                                        }
                                    }
                                }).start();
                    }
                });
        // Queues frame 0 immediately, so the large preview shows the start of the video before any
        // tap or drag.
        pendingIndexes.add(0);
        loadNextFrame();
    }

    private void setCoverImage(PLVideoFrame frame) {
        if (frame != null) {
            Bitmap frameBitmap = frame.toBitmap();
            if (frameBitmap != null) {
                // currentFrame changes only when the frame yields a bitmap.
                currentFrame = frame;
                Glide.with(coverImage).load(frameBitmap).into(coverImage);
            }
        }
    }

    public void release() {
        // Disposing the composite also cancels any later adds, so the view cannot load frames
        // after this.
        disposables.dispose();
    }

    /**
     * Binds each PLVideoFrame's bitmap into the item layout's image, at the width set through
     * setItemWidth.
     */
    public class CoverAdapter extends BaseQuickAdapter<PLVideoFrame, BaseViewHolder> {
        private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

        CoverAdapter(@Nullable List<PLVideoFrame> data) {
            super(R.layout.pl_libvideo_cover_item, data);
        }

        void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        @Override
        protected void convert(BaseViewHolder helper, PLVideoFrame item) {
            ImageView imageView = helper.getView(R.id.image);
            // The item layout is inflated from XML, so its params normally exist and only the
            // width is overwritten.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp.width = itemWidth;
            }
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (item != null) {
                imageView.setImageBitmap(item.toBitmap());
            }
        }
    }
}
