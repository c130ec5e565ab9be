/*
 * Shows a horizontally scrolling strip of video thumbnails under a range slider, and turns the
 * slider's thumb positions plus the strip's scroll offset into a start and end time in the media
 * file. setVideoSource picks the thumbnail count and waits for a layout pass before calling
 * initView. initView inflates the layout and wires the slider and RecyclerView. Once the slider
 * has a width, it derives frameWidth and pixelTime and starts a LoadFrameTask that appends bitmaps
 * to the adapter. Thumb moves and the strip coming to rest both go through updateVideoRange, which
 * reads the shared rangeLeft, rangeRight, currentScroll and pixelTime and reports the result to
 * the listener.
 */
package com.quadario.libvideo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.libvideo.R;
import com.quadario.libvideo.frame.LoadFrameTask;
import com.quadario.libvideo.ui.adapter.VideoFrameAdapter;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

public class VideoFrameListView extends RelativeLayout implements RangeSlider.OnRangeChangeListener {

    private String tag = VideoFrameListView.class.getSimpleName();

    /**
     * Times passed to onVideoRangeChanged are in the units of getDurationMs. onScrollStart fires
     * when the strip starts being dragged. onScrollEnd fires when a thumb is released, or when the
     * strip goes idle after a scroll whose last step had a positive dx.
     */
    public interface OnVideoRangeChangedListener {
        void onVideoRangeChanged(long start, long end);

        void onScrollStart();

        void onScrollEnd();
    }

    private RecyclerView recyclerView;

    private RangeSlider rangeSlider;
    private View timeLine;

    private VideoFrameAdapter adapter;
    private PLMediaFile videoSource;
    //滑竿左侧位置
    private int rangeLeft = 0;
    //滑竿右侧位置
    private int rangeRight = 100;
    //滑竿可移动距离
    private int rangeSliderWidth;
    private long duration;
    /**
     * Width of one thumbnail: one tenth of rangeSliderWidth, so ten thumbnails span the slider's
     * travel.
     */
    private int frameWidth = 0;
    /**
     * Units of source.getDurationMs() per pixel. Every pixel-to-time conversion here multiplies by it, and
     * updateTimeLine divides by it.
     */
    private float pixelTime;
    /**
     * Set to frameWidth times the frame count, but only read for logging.
     */
    private int allThumbnailWidth;

    /**
     * Thumbnail count for videos of up to one minute.
     */
    private static final int FRAME_COUNT = 10;
    private int frameCount;
    private long videoStartTime;
    private long videoEndTime;

    /**
     * Horizontal scroll of the strip in pixels, summed from every onScrolled dx.
     */
    private float currentScroll;

    private OnVideoRangeChangedListener rangeChangedListener;

    public VideoFrameListView(Context context) {
        super(context);
    }

    public VideoFrameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFrameListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For sources over 60000 the count is one thumbnail per 6000, rounded up. For example, 90500
     * gives 15 plus 1 for the remainder, so 16. Shorter sources always get FRAME_COUNT.
     */
    public void setVideoSource(final Activity activity, final PLMediaFile source) {
        this.videoSource = source;
        if (source.getDurationMs() > 1 * 60 * 1000) {
            int count = (int) (source.getDurationMs() / 6000);
            if (source.getDurationMs() % 6000 != 0) {
                count++;
            }
            this.frameCount = count;
        } else {
            this.frameCount = FRAME_COUNT;
        }

        // The listener removes itself before calling initView, so later layout passes don't run it
        // again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AppLogger.debug(tag, "VideoFrameListView width: " + (getWidth() - getResources().getDimensionPixelOffset(R.dimen.pl_libvideo_frames_horizontal_padding) * 2),
                        new Object[0]);
                initView(source, frameCount, activity);
            }
        });
    }

    private Context context;

    /**
     * Sets up the children here, then defers every size-dependent value until the range slider
     * reports a width.
     */
    public void initView(final PLMediaFile source, final int count, final Activity activity) {
        this.context = getContext();
        this.frameCount = count;
        //加载布局
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pl_libvideo_view_video_trim, this, true);

        timeLine = findViewById(R.id.timeLine);

        rangeSlider = findViewById(R.id.range_slider);
        rangeSlider.setRangeChangeListener(this);
        //加载缩略图
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new VideoFrameAdapter();
        recyclerView.setAdapter(adapter);
        // Until the slider layout callback runs, the range covers the whole video.
        duration = source.getDurationMs();
        videoStartTime = 0;
        videoEndTime = duration;
        rangeSlider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rangeSlider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int frameSize = getResources().getDimensionPixelSize(R.dimen.pl_libvideo_video_frame_list_height);
                // Slider travel is its width minus one pan width on each side.
                rangeSliderWidth = rangeSlider.getWidth() - getResources().getDimensionPixelOffset(R.dimen.pl_libvideo_range_pan_width) * 2;
                frameWidth = rangeSliderWidth / 10;
                // Long videos map 6000 to each thumbnail: with frameWidth 60, pixelTime is 100,
                // and 16 thumbnails make a 960-pixel strip that scrolls. Short videos spread the
                // whole duration over the slider: 30000 over 600 pixels gives 50.
                if (source.getDurationMs() > 1 * 60 * 1000) {
                    pixelTime = 6000.0f / frameWidth;
                } else {
                    pixelTime = source.getDurationMs() * 1.0f / rangeSliderWidth;
                }
                rangeSlider.setPixelTime(pixelTime);
                allThumbnailWidth = frameWidth * count;
                adapter.setFrameWidth(frameWidth);
                // Thumbs start at the two ends. With scroll 0, updateVideoRange then reports 0 to
                // about the full duration for short videos, and about 60000 for long ones (ten
                // frames of 6000).
                rangeLeft = 0;
                rangeRight = rangeSliderWidth;

                updateVideoRange();

                // Loads count frames sized frameWidth by frameSize. Each non-null frame is
                // appended to the adapter in the order the callbacks arrive.
                LoadFrameTask loadFrameTask = new LoadFrameTask(activity, source.getFilepath(),
                        count, frameWidth, frameSize, new LoadFrameTask.FrameListener() {
                    @Override
                    public void onFrameLoaded(PLVideoFrame frame) {
                        if (frame != null) {
                            addFrame(frame.toBitmap());
                        }
                    }
                });
                loadFrameTask.start();

                AppLogger.debug(tag, "rangeSliderWidth: " + rangeSliderWidth, new Object[0]);
                AppLogger.debug(tag, "rangeSliderWidth padding: " + getResources().getDimensionPixelSize(R.dimen.pl_libvideo_range_pan_width), new Object[0]);
                AppLogger.debug(tag, "rangeSliderWidth thumb: " + rangeSlider.getLeftThumb().getWidth() + " " + rangeSlider.getRightThumb().getWidth(), new Object[0]);
            }
        });

    }

    public void setOnVideoRangeChangedListener(OnVideoRangeChangedListener listener) {
        this.rangeChangedListener = listener;
    }

    /**
     * Needs the adapter created by initView.
     */
    public void addFrame(Bitmap bitmap) {
        adapter.addFrame(bitmap);
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    public long getVideoEndTime() {
        return videoEndTime;
    }

    /**
     * Converts a time to pixels by dividing by pixelTime, subtracts the scroll and adds both
     * paddings, then uses the result as the left margin. Example: 12000 at pixelTime 100, scroll
     * 50, paddings 16 and 8 gives 120 - 50 + 24 = 94.
     */
    public void updateTimeLine(long timeLineIndex) {
        AppLogger.info(tag,"updateTimeLineIndex: %S", timeLineIndex);
        int timeLineLeft = (int) ((timeLineIndex * 1.0f / pixelTime)
                - currentScroll + getResources().getDimensionPixelOffset(R.dimen.pl_libvideo_frames_horizontal_padding)
                + getResources().getDimensionPixelOffset(R.dimen.pl_libvideo_range_horizontal_padding));
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) timeLine.getLayoutParams();
        layoutParams.setMargins(timeLineLeft, 0, 0, 0);
        timeLine.requestLayout();
    }

    /**
     * Maps pixels to time by adding the scroll to each thumb pixel and multiplying by pixelTime.
     * Example: rangeLeft 100, scroll 200, pixelTime 50 gives a start of 15000.
     */
    private void updateVideoRange() {
        // Start is never clamped. End is clamped to source.getDurationMs() because the scroll plus the right
        // pixel can pass the strip's end.
        videoStartTime = (long) ((rangeLeft + currentScroll) * pixelTime);
        videoEndTime = (long) ((rangeRight + currentScroll) * pixelTime);
        if (videoEndTime > videoSource.getDurationMs()) {
            videoEndTime = videoSource.getDurationMs();
        }
        // Called on every recompute, including each step of a thumb drag.
        if (rangeChangedListener != null) {
            rangeChangedListener.onVideoRangeChanged(videoStartTime, videoEndTime);
        }
        AppLogger.debug(tag, "mVideoStartTime: " + videoStartTime + " mVideoEndTime: " + videoEndTime, new Object[0]);
    }

    @Override
    public void onRangeChanging(int leftPinIndex, int rightPinIndex, int action) {
        refreshRangeFromThumbs();
    }

    @Override
    public void onRangeChanged(int leftPinIndex, int rightPinIndex, int action) {
        refreshRangeFromThumbs();
        if (rangeChangedListener != null) {
            rangeChangedListener.onScrollEnd();
        }
    }

    @Override
    public void onRangeStateChanged(int state) {

    }

    /**
     * rangeRight is the right thumb's x minus the left thumb's width. For example, a right thumb
     * at 640 with a 40-pixel left thumb gives 600.
     */
    private void refreshRangeFromThumbs() {
        rangeLeft = (int) (rangeSlider.getLeftThumb().getX());
        rangeRight = (int) (rangeSlider.getRightThumb().getX() - rangeSlider.getLeftThumb().getWidth());
        AppLogger.debug(tag, "rangeLeft: " + rangeLeft + " rangeRight: " + rangeRight, new Object[0]);
        updateVideoRange();
    }

    /**
     * dx of the most recent onScrolled step. It is reset to 0 when the strip goes idle.
     */
    private int lastDx = 0;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Positive dx moves the strip toward later frames and raises every computed time.
            currentScroll += dx;
            lastDx = dx;
            AppLogger.debug(tag, "mCurrentScroll: " + currentScroll + " mAllThumbnailWidth: " + allThumbnailWidth, new Object[0]);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                // The range is recomputed only once the strip comes to rest, using the final
                // scroll. onScrollEnd fires only if the last step moved in the positive direction.
                case RecyclerView.SCROLL_STATE_IDLE:
                    updateVideoRange();

                    if (rangeChangedListener != null && lastDx > 0) {
                        rangeChangedListener.onScrollEnd();
                    }
                    lastDx = 0;
                    break;
                // A fling (settling) triggers nothing, so the range catches up at idle.
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (rangeChangedListener != null) {
                        rangeChangedListener.onScrollStart();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };

}
