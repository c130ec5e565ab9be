/*
 * Plays one video, whose path comes from the "path" intent extra, and switches the screen between
 * a playback layout and an error layout. Callbacks from the player view drive the seek bar, the
 * time labels, the play button icon and the play placeholder. The seek bar in turn halts the
 * player's progress updates while it is dragged and seeks when it is released. A retry button
 * resets the player and reopens the same path. onCreate must store the path before initViews,
 * because initViews opens the video, and must call initRetryButton after it, because that method
 * needs the button initViews looks up.
 */
package com.quadario.chatlive.video;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.kstreamer.KVideoPlayView;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.TimeUtils;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.libuikit.DialogUtils;

@Route(path = "/both_live_chatlive_video/messagevideo_activity")
public class MessageVideoActivity extends BaseStatusBarFragmentActivity {

    private String videoPath;
    private KVideoPlayView videoPlayView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView playButton;
    private ImageView playPlaceholder;
    private RelativeLayout playLayout;
    private RelativeLayout errorLayout;

    private Button errorRetryButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_live_activity_chat_video);

        // The path has to be set before initViews runs, since initViews ends by opening it; if the
        // extra is missing, null is passed to openVideo as is.
        videoPath = getIntent().getStringExtra("path");
        initViews();
        // errorRetryButton is only assigned inside initViews, so this call must come after it.
        initRetryButton();
    }

    private void initViews() {
        videoPlayView = findViewById(R.id.fl_chat_video_view);
        final SeekBar seekBar = findViewById(R.id.v_chat_video_seekbar);
        currentTimeView = findViewById(R.id.tv_video_current_time);
        totalTimeView = findViewById(R.id.tv_video_total_time);
        playButton = findViewById(R.id.iv_video_btn);
        playPlaceholder = findViewById(R.id.iv_void_play);
        ImageView closeView = findViewById(R.id.iv_video_close);
        playLayout = findViewById(R.id.videoPlayPlayLayout);
        errorLayout = findViewById(R.id.videoPlayErrorLayout);
        errorRetryButton = findViewById(R.id.videoPlayErrorTextbtn);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the placeholder hides it at once and starts playback; the play-state listener
        // shows it again whenever playback stops.
        playPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                videoPlayView.start();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MessageVideoActivity", "onClick: " + videoPlayView.mCurrentState);
                if (videoPlayView.isPlaying()) {
                    videoPlayView.pause();
                } else {
                    videoPlayView.start();
                }
            }
        });
        // The seek bar's max and position come from the int values, while the labels are formatted
        // from the long values.
        videoPlayView.setOnSeekProgress(new KVideoPlayView.OnProgressListener() {
            @Override
            public void onProgress(int pos, int duration, long curDure, long totalDure) {
                seekBar.setMax(duration);
                seekBar.setProgress(pos);
                currentTimeView.setText(TimeUtils.formatTime(curDure));
                totalTimeView.setText(TimeUtils.formatTime(totalDure));
            }
        });
        // Any play-state change also counts as a successful load: it dismisses the loading dialog
        // and restores the playback layout, hiding an earlier error.
        videoPlayView.setPlayStateListener(new KVideoPlayView.OnPlayStateListener() {
            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                if (isPlaying) {
                    playButton.setImageResource(R.drawable.pl_video_stop_btn);
                    playPlaceholder.setVisibility(View.GONE);
                } else {
                    playButton.setImageResource(R.drawable.pl_video_play_btn);
                    playPlaceholder.setVisibility(View.VISIBLE);
                }
                DialogUtils.hideLoading(MessageVideoActivity.this);
                playLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
        });
        // The retry button sits in the error layout, so this swap is what makes retry reachable.
        videoPlayView.setPlayErrorListener(new KVideoPlayView.OnPlayErrorListener() {
            @Override
            public void onPlayError() {
                DialogUtils.hideLoading(MessageVideoActivity.this);
                playLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, the raw progress value is formatted as is, with no seconds
                // scaling.
                currentTimeView.setText(TimeUtils.formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Halting updates during a drag keeps onProgress from moving the thumb back while
                // the user holds it.
                videoPlayView.stopProgressUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long dur = videoPlayView.getDuration();
                int pos = seekBar.getProgress();
                // Very long durations are tracked by the seek bar in seconds
                if (dur > Integer.MAX_VALUE) {
                    // For example, a seek bar value of 90 is formatted as 90000.
                    currentTimeView.setText(TimeUtils.formatTime(pos * 1000));
                } else {
                    currentTimeView.setText(TimeUtils.formatTime(pos));
                }
                // The raw seek bar value goes to seekTo in both branches, and progress updates
                // resume only after the seek.
                videoPlayView.seekTo(pos, true);
                videoPlayView.startProgressUpdate();
            }
        });
        videoPlayView.openVideo(videoPath);
        // The dialog stays up until the first play-state or error callback hides it.
        DialogUtils.showLoading(this);
    }

    private void initRetryButton() {
        errorRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prepare flag is cleared and the player reset before the same path is
                // reopened, and the screen returns to the playback layout with the loading dialog
                // as on first open.
                videoPlayView.setHasPreparePlayer(false);
                videoPlayView.reset();
                videoPlayView.openVideo(videoPath);
                playLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                DialogUtils.showLoading(MessageVideoActivity.this);
            }
        });
    }

}
