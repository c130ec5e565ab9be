/*
 * Lets the user pick a time range of the video named by the "file_path" extra, previews it looping
 * inside that range and can rotate it in 90° steps. On confirm it writes the trimmed clip to
 * viewModel.trimPath and opens the edit screen; that screen's result is passed back to this
 * activity's caller together with the raw path. onCreate must read the intent before building
 * views and the player, and must create the view model before the player, which needs trimPath. A
 * 200 ms timer, started in onResume and disposed in onPause, keeps the preview inside [startTime,
 * endTime] and moves the frame strip's timeline.
 */
package com.quadario.libvideo.ui;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libvideo.R;
import com.quadario.libvideo.ui.view.VideoFrameListView;
import com.quadario.libvideo.viewmodel.VideoEditViewModel;
import com.qiniu.pili.droid.shortvideo.PLAuthenticationResultCallback;
import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@Route(path = "/both_live_video/trim")
public class VideoTrimActivity extends BaseVideoEditActivity implements VideoFrameListView.OnVideoRangeChangedListener {
    private String tag = "VideoTrimActivity";

    /**
     * Request code for the edit screen; onActivityResult only handles results that carry this
     * code.
     */
    private final int requestCode = 1000;
    private String filePath = "";
    /**
     * Selected range in milliseconds, read by the playback timer, onClickDone and onScrollEnd.
     */
    private long startTime;
    private long endTime;
    private PLShortVideoEditor editor;
    /**
     * Cuts the source straight to viewModel.trimPath; used only when rotation is 0.
     */
    private PLShortVideoTrimmer exporter;
    /**
     * Media file that feeds the frame strip and the initial duration; released in onDestroy.
     */
    private PLMediaFile trimmer;
    /**
     * Rotation in degrees, cycling through 0, 90, 180 and 270.
     */
    private int rotation = 0;
    private TextView durationText;
    private TextView testInfoText;
    private GLSurfaceView previewView;
    private Disposable progressDisposable;
    /**
     * Set after the timer issues a seek, so the next ticks do not seek again while the position
     * still reads outside the range; cleared once the position is back inside it.
     */
    private boolean seeking = false;
    private VideoEditViewModel viewModel;
    private VideoFrameListView frameListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libvideo_activity_video_trim);
        // Only logs the authentication result code; the rest of setup does not wait for it.
        initEnv();
        readIntent();
        initViews();
        initViewModel();
        initPlayer();
    }

    private void initEnv() {
        PLShortVideoEnv.checkAuthentication(this, new PLAuthenticationResultCallback() {
            @Override
            public void onAuthorizationResult(int val) {
                AppLogger.info(tag, "PLShortVideoEnv code:" + val);
            }
        });
    }

    private void readIntent() {
        filePath = getIntent().getStringExtra("file_path");
    }

    private void initViews() {
        trimmer = new PLMediaFile(filePath);
        previewView = findViewById(R.id.preview);
        frameListView = findViewById(R.id.video_frames_view);
        durationText = findViewById(R.id.duration);
        testInfoText = findViewById(R.id.test_info);
        frameListView.setOnVideoRangeChangedListener(this);
        // The frame strip builds its thumbnails from this media file and reports range changes and
        // scroll events back through this activity as listener.
        frameListView.setVideoSource(this, trimmer);
        startTime = 0;
        // The range starts as [0, trimmer.getDurationMs()] and keeps that value until onVideoRangeChanged
        // first replaces it.
        endTime = trimmer.getDurationMs();
        AppLogger.info(tag,"Bitrate: %s, width: %s, height: %s",trimmer.getVideoBitrate(),trimmer.getVideoWidth(),trimmer.getVideoHeight());
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(VideoEditViewModel.class);
        // Runs before initPlayer makes trimPath the destination for both the editor and the
        // exporter.
        viewModel.deleteTempFiles();
    }

    private void initPlayer() {
        PLVideoEditSetting config = new PLVideoEditSetting();
        config.setSourceFilepath(filePath);
        config.setDestFilepath(viewModel.trimPath);
        config.setGifPreviewEnabled(false);
        // The editor renders the preview into previewView and also performs the rotated save in
        // onClickDone.
        editor = new PLShortVideoEditor(previewView);
        exporter = new PLShortVideoTrimmer(this, filePath, viewModel.trimPath);
        editor.setVideoEditSetting(config);
        editor.setDisplayMode(PLDisplayMode.FIT);
        editor.startPlayback();
    }

    private void startProgressTimer() {
        // Ticks are observed on the main thread, so editor and view calls stay on the UI thread.
        // Example: range 2000–5000 and position 5100 seeks to 2000 and sets seeking. While the
        // position still reads 5100, the else branch only refreshes the timeline. Once it reads
        // 2000–5000, seeking is cleared.
        progressDisposable = Observable.interval(200, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    int progress = editor.getCurrentPosition();
                    // Jump back to the range start once playback leaves the selected range
                    if (!seeking && (progress > endTime || progress < startTime)) {
                        editor.seekTo((int) startTime);
                        seeking = true;
                        frameListView.updateTimeLine(editor.getCurrentPosition());
                    } else {
                        if (progress >= startTime && progress <= endTime) {
                            seeking = false;
                        }
                        frameListView.updateTimeLine(editor.getCurrentPosition());
                    }
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and the timer restart pair with onPause, which disposes the timer and pauses
        // playback.
        editor.resumePlayback();
        startProgressTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // progressDisposable stays null until startProgressTimer has run once.
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }
        editor.pausePlayback();
    }

    public void onClickRotate(View v) {
        // Example: 270 becomes (270 + 90) % 360 = 0.
        rotation = (rotation + 90) % 360;
        editor.setRotation(rotation);
    }

    public void onClickDone(View v) {
        // Starts with an empty percentage; onProgressUpdate later fills hintView in.
        TextView hintView = showLoadingText(getString(R.string.pl_libvideo_trim_hint, ""));
        // The range and rotation are pushed to the editor because editor.save() uses them; the
        // exporter gets the range as trim arguments instead.
        editor.setVideoRange(startTime, endTime);
        editor.setRotation(rotation);
        PLVideoSaveListener callback = new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(String path) {
                AppLogger.info(tag, "onSaveVideoSuccess " + path);
                dismissLoadingDialog();
                // Opens the edit screen with requestCode, so its result comes back to
                // onActivityResult.
                AppRouter.openVideoEdit(path, VideoTrimActivity.this, requestCode);
            }

            @Override
            public void onSaveVideoFailed(int errorCode) {
                AppLogger.error(tag, "onSaveVideoFailed " + errorCode);
                dismissLoadingDialog();
            }

            @Override
            public void onSaveVideoCanceled() {
                AppLogger.error(tag, "onSaveVideoCanceled");
            }

            @Override
            public void onProgressUpdate(final float progress) {
                // The text update is posted to the UI thread because it touches a view from the
                // progress callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hintView != null) {
                            hintView.setText(getString(R.string.pl_libvideo_trim_hint, percentFormat.format(progress)));
                        }
                    }
                });
                AppLogger.debug(tag, "onProgressUpdate progress:" + progress);
            }
        };
        // The same listener serves both branches: the editor reports through it, and it is also
        // passed directly to exporter.trim.
        editor.setVideoSaveListener(callback);
        // Without rotation the range is exported directly, otherwise the editor saves it
        if (rotation == 0) {
            exporter.trim(startTime, endTime, callback);
        } else {
            editor.save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this activity's own request, carrying data, is forwarded.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            returnResult(data.getStringExtra("edit_file_path"), data.getStringExtra("cover_file_path"));
        }
    }

    private void returnResult(String editPath, String coverPath) {
        // An empty edit path sets no result, and the activity stays open.
        if (!TextUtils.isEmpty(editPath)) {
            Intent data = new Intent();
            data.putExtra("raw_file_path", filePath);
            data.putExtra("edit_file_path", editPath);
            data.putExtra("cover_file_path", coverPath);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onVideoRangeChanged(long startMillis, long endMillis) {
        // Example: 2500–9900 ms shows "00:02", "00:09" and duration "00:07", and the hint gets
        // (9900 − 2500) / 1000 = 7 whole seconds.
        startTime = startMillis;
        endTime = endMillis;
        String startText = formatTime(startTime);
        String endText = formatTime(endTime);
        String durationText = formatTime(endTime - startTime);
        testInfoText.setText("start:" + startText + " end:" + endText + " duration:" + durationText);
        this.durationText.setText(getString(R.string.pl_libvideo_trim_time_hint, String.valueOf((endTime - startTime) / 1000)));
    }

    @Override
    public void onScrollEnd() {
        // Once the user lets go of the strip, the preview jumps to the new range start.
        editor.seekTo((int) startTime);
    }

    private String formatTime(long timeMillis) {
        // Formats as mm:ss, with seconds taken after whole minutes are removed. Example: 125000 ms
        // gives 2 minutes and 125 − 120 = 5 seconds, "02:05". Minutes are not wrapped at 60.
        return String.format(Locale.CHINA, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeMillis),
                TimeUnit.MILLISECONDS.toSeconds(timeMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMillis))
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the editor's playback and releases the media file opened in initViews.
        editor.stopPlayback();
        trimmer.release();
    }
}
