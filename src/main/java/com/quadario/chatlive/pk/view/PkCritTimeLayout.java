/*
 * Shows a crit label with its ratio and a countdown of the remaining crit time. setData and
 * showCrit both lead to showCritTime, which fills the texts, replaces any running timer and counts
 * down in milliseconds. hide, cancelTimer and detaching from the window stop the timer.
 */
package com.quadario.chatlive.pk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadario.chatlive.biz2.model.im.pk.PKStart;
import com.quadario.chatlive.pk.PkTimeFormatter;
import com.quadario.chatlive.stream.R;

public class PkCritTimeLayout extends RelativeLayout {

    private TextView descText;
    private TextView timeText;

    private CountDownTimer countDownTimer;

    public PkCritTimeLayout(Context context) {
        super(context);
        initView();
    }

    public PkCritTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkCritTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkCritTimeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.pl_live_layout_pk_crit, this);
        descText = findViewById(R.id.tv_crit_desc);
        timeText = findViewById(R.id.tv_crit_time);
    }

    public void setData(PKStart pkStart) {
        // Only PK state 102 shows the crit countdown; any other state hides the layout.
        if (pkStart.getPkState() == 102) {
            setVisibility(VISIBLE);
            // critend and nowtime are passed as they are, while showCrit multiplies its arguments
            // by 1000 before making the same call, since showCritTime works in milliseconds.
            showCritTime(String.valueOf(pkStart.critratio), pkStart.critend, pkStart.nowtime, R.string.pk_crit_time_desc);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 隐藏暴击
     */
    public void hide() {
        // Passing false only hides the layout and cancels the timer; the empty ratio and zero
        // times are not used.
        showCrit(false, "", 0, 0);
    }

    //显示暴击时间
    public void showCrit(boolean showCrit, String ratio, long critEnd, long startTime) {
        if (showCrit) {
            // A show request while already visible is ignored, so repeated calls do not restart a
            // running countdown.
            if (getVisibility() == VISIBLE) {
                return;
            }
            setVisibility(VISIBLE);

            showCritTime(ratio, critEnd * 1000, startTime * 1000, R.string.pk_crit_time_desc);
        } else {
            setVisibility(GONE);
            cancelTimer();
        }
    }

    private void showCritTime(String ratio, long critEnd, long startTime, int descResId) {
        try {
            // Any exception from formatting or setting the texts is swallowed, so the timer below
            // still starts.
            descText.setText(getResources().getString(descResId, ratio));
            timeText.setText(PkTimeFormatter.formatDuration(critEnd - startTime));
        }catch (Exception e){

        }
        // Cancelling first keeps a single timer writing to timeText.
        cancelTimer();
        // Example: critEnd 45000 and startTime 15000 count down 30 seconds. With zero or less the
        // timer finishes at once, and the empty onFinish leaves the first text in place.
        countDownTimer = new CountDownTimer(critEnd - startTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeText.setText(PkTimeFormatter.formatDuration(millisUntilFinished));

            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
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
