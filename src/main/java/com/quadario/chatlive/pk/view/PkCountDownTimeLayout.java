/*
 * Shows a one-second countdown beside a flag icon that marks either the punishment phase or normal
 * PK time, and signals the shared PkBizViewModel at two points. startCountDown picks the icon,
 * replaces any running timer and updates the text on each tick. The normal countdown posts a
 * loading signal near ten seconds left, and the punishment countdown posts a refreshing signal
 * when it finishes. hide, cancelTimer and detaching from the window all stop the timer.
 */
package com.quadario.chatlive.pk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.pk.PkTimeFormatter;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ViewUtils;

public class PkCountDownTimeLayout extends LinearLayout {

    private final long defaultSeconds = 10;

    private CountDownTimer countDownTimer;

    private ImageView flagView;
    private TextView timeText;
    private PkBizViewModel bizViewModel;

    public PkCountDownTimeLayout(Context context) {
        super(context);
        initView(context);
    }

    public PkCountDownTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PkCountDownTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkCountDownTimeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pl_live_layout_pk_countdown_time, this);
        timeText = findViewById(R.id.tv_pk_countdown_time);
        flagView = findViewById(R.id.iv_flag);

        // The context has to be a FragmentActivity, because initViewModel casts it to one to get
        // the view model.
        initViewModel(context);
    }

    public void hide() {
        ViewUtils.hideViews(new View[]{this});

        cancelTimer();
    }

    /**
     * nowTime and endTime are multiplied by 1000 below, so they are taken as seconds. The icon is
     * set before the range check, so it changes even when the countdown is hidden.
     */
    public void startCountDown(final boolean isPunish, long nowTime, long endTime) {
        if (isPunish) {
            flagView.setImageResource(R.drawable.icon_pk_punish);
        } else {
            flagView.setImageResource(R.drawable.icon_pk_use_time);
        }
        // An end time at or before now hides the layout and stops any old timer instead of
        // starting a countdown.
        if (endTime - nowTime <=0) {
            setVisibility(GONE);
            cancelTimer();
            return;
        }
        // Cancelling first keeps a single timer writing to timeText when startCountDown is called
        // again.
        cancelTimer();
        setVisibility(VISIBLE);
        // Example: nowTime 100 and endTime 160 give 60000 ms, ticking every 1000 ms from about one
        // minute down.
        countDownTimer = new CountDownTimer(endTime * 1000 - nowTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(PkTimeFormatter.formatDuration(millisUntilFinished));
                // notify once when roughly ten seconds remain
                if (!isPunish && millisUntilFinished <= 11000 && millisUntilFinished >= 10000) {
                    // The 10000 to 11000 ms window is as wide as the tick interval, so a tick
                    // normally lands in it once.
                    bizViewModel.getLoadingState().post(true);
                }

            }

            @Override
            public void onFinish() {
                // Only the punishment countdown signals at the end; a normal countdown just stops
                // on its last text.
                if (isPunish) {
                    bizViewModel.getRefreshingState().post(true);
                }
            }
        };
        countDownTimer.start();
    }

    private void initViewModel(Context context) {
        bizViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PkBizViewModel.class);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks from changing text and posting to the view model after the view leaves the
        // window.
        cancelTimer();
        super.onDetachedFromWindow();
    }

    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
