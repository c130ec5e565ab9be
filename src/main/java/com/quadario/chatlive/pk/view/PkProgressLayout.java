/*
 * Shows a two-sided PK score bar. The filled part of the progress bar is the local share, the two
 * scores sit beside it, and a frame-animated icon rides on the boundary between them. setScores
 * waits for the bar's width if layout has not happened yet. Then animateTo stores the scores, maps
 * them to a target through calcTarget, and animates both the bar progress and the icon's margin
 * toward it. The bar and icon widths are shared state filled by onMeasure or by one-shot layout
 * listeners. For the "ar" language the icon is offset from the right edge instead of the left.
 */
package com.quadario.chatlive.pk.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.pk.view.animation.PkResultAnimator;
import com.quadario.chatlive.stream.R;

public class PkProgressLayout extends RelativeLayout {

    /**
     * The scale for progress values; icon positions take the bar width divided by this scale,
     * times the progress value.
     */
    private static final int MAX_PROGRESS = 100;
    private static final long MAX_ANIM_DURATION = 500l;
    private static final long MIN_ANIM_DURATION = 0L;
    /**
     * Animation length grows 30 ms per progress unit moved, capped at MAX_ANIM_DURATION. A move of
     * 10 takes 300 ms, and a move of 40 would take 1200 ms but is cut to 500 ms.
     */
    private static final long ANIM_MS_PER_UNIT = 30L;
    
    /**
     * Passing this for either side to setScores keeps that side's previous score.
     */
    public static final int NO_SCORE = -101;

    private ProgressBar progressBar;
    private TextView localScoreView;
    private TextView remoteScoreView;
    private ImageView pkIcon;

    /**
     * When both sides have scored, the clamp in calcTarget keeps the bar between these bounds, by
     * default 10 and 90.
     */
    private int minProgress = 10;
    private int maxProgress = MAX_PROGRESS - minProgress;

    private ValueAnimator progressAnimator;

    private int localScore = 0;
    private int remoteScore = 0;

    private int barWidth;// 进度条总长度
    private int iconWidth;// icon的宽度
    private ViewGroup.MarginLayoutParams iconLayoutParams;

    private PkResultAnimator iconAnimator;

    public PkProgressLayout(Context context) {
        super(context);
        initView(context);
    }

    public PkProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PkProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(21)
    public PkProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caches the widths after every measure pass; setScores and the icon math depend on
        // barWidth being non-zero.
        barWidth = progressBar.getMeasuredWidth();
        iconWidth = pkIcon.getMeasuredWidth();
    }

    private void initView(Context context) {
        iconAnimator = new PkResultAnimator();
        inflate(getContext(), R.layout.pl_stream_layout_pkprogress, this);
        progressBar = findViewById(R.id.pb_pk);
        localScoreView = findViewById(R.id.tv_local_score);
        remoteScoreView = findViewById(R.id.tv_remote_score);
        pkIcon = findViewById(R.id.iv_pk);

        iconLayoutParams = (ViewGroup.MarginLayoutParams) pkIcon.getLayoutParams();

        // Starts the icon's frame animation as soon as the views are inflated.
        iconAnimator.playFrameAnimation(pkIcon, R.drawable.pk_pb_play);
        // During construction the widths are normally still 0, so the listener branch fills them
        // on the first layout pass.
        if (barWidth != 0) {
            // barWidth：进度条总长度  iconWidth：icon的宽度
            if (UserSessionManager.getInstance().getRepository().getLanguage().getValue().equals("ar")) {
                // Example: barWidth 300 and iconWidth 40 give a margin of 130, which centres the
                // icon for an even split; "ar" applies it as a right margin.
                iconLayoutParams.setMargins(0, 0, (barWidth / 2) - iconWidth / 2, 0);
            } else {
                iconLayoutParams.setMargins((barWidth / 2) - iconWidth / 2, 0, 0, 0);
            }
            pkIcon.requestLayout();
        } else {
            progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    barWidth = progressBar.getMeasuredWidth();
                    iconWidth = pkIcon.getMeasuredWidth();
                    // removeOnGlobalLayoutListener exists only from API 16, so older versions use
                    // the deprecated call. Removing the listener makes it run once.
                    if (Build.VERSION.SDK_INT < 16) {
                        progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // barWidth：进度条总长度  iconWidth：icon的宽度
                    if (UserSessionManager.getInstance().getRepository().getLanguage().getValue().equals("ar")) {
                        iconLayoutParams.setMargins(0, 0, (barWidth / 2) - iconWidth / 2, 0);
                    } else {
                        iconLayoutParams.setMargins((barWidth / 2) - iconWidth / 2, 0, 0, 0);
                    }
                    pkIcon.requestLayout();
                }
            });
        }

    }

    public void reset() {
        setScores(0, 0);
    }

    public void setScores(final int local, final int remote) {
        // Without a bar width the icon position can't be computed, so the animation waits for the
        // next global layout; each such call adds its own listener.
        if (barWidth == 0) {
            progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    barWidth = progressBar.getMeasuredWidth();
                    iconWidth = pkIcon.getMeasuredWidth();
                    if (Build.VERSION.SDK_INT < 16) {
                        progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    animateTo(local, remote);
                }
            });
        } else {
            animateTo(local, remote);
        }
    }

    private void animateTo(int local, int remote) {
        // NO_SCORE keeps the stored score for that side, so one side can be updated alone. For
        // example, setScores(NO_SCORE, 20) keeps the local score and sets the remote score to 20.
        if (local != NO_SCORE) {
            localScore = local;
        }
        if (remote != NO_SCORE) {
            remoteScore = remote;
        }
        localScoreView.setText(String.valueOf(localScore));
        remoteScoreView.setText(String.valueOf(remoteScore));
        final int target = calcTarget(localScore, remoteScore);
        // Starting from the bar's current progress lets a new score continue from wherever an
        // interrupted animation left the bar.
        final int start = progressBar.getProgress();

        // Cancels the old animator and drops its listener, so only the new animation moves the bar
        // and icon.
        if (progressAnimator != null
                && (progressAnimator.isRunning() || progressAnimator.isStarted())) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
        progressAnimator = ValueAnimator.ofInt(start, target);
        final int delta = target - start;

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                // Interpolates from the animated fraction; for example, start 50, target 75 and
                // fraction 0.4 give 60.
                float animatedValue = start + delta * progress;
                int value = (int) animatedValue;
                progressBar.setProgress((int) (start + delta * progress));

                if (UserSessionManager.getInstance().getRepository().getLanguage().getValue().equals("ar")) {
                    // The icon centre follows the end of the fill. barWidth 300 at value 60 gives
                    // f of 180, and with iconWidth 40 the margin is 160.
                    float f = 1F * barWidth / MAX_PROGRESS * value;
                    iconLayoutParams.setMargins(0, 0,
                            (int) (f - iconWidth / 2), 0);
                } else {
                    float f = 1F * barWidth / MAX_PROGRESS * value;
                    iconLayoutParams.setMargins(
                            (int) (f - iconWidth / 2), 0,
                            0, 0);
                }
                pkIcon.requestLayout();
            }
        });
        // A zero delta gives a 0 ms animation, which still runs and places the bar and icon at the
        // target.
        long duration = (long) (Math.abs(delta) * ANIM_MS_PER_UNIT);
        if (duration > MAX_ANIM_DURATION) {
            duration = MAX_ANIM_DURATION;
        }
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    /**
     * Only minProgress changes here; maxProgress is recomputed from it when getZjMaxProgress runs.
     */
    public void setZJMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public int getZjMaxProgress() {
        // This also refreshes the field, so the clamp in calcTarget then uses MAX_PROGRESS minus
        // the current minProgress.
        maxProgress = MAX_PROGRESS - minProgress;
        return maxProgress;
    }

    private int calcTarget(int localScore, int remoteScore) {
        int target;
        if (localScore == 0 && remoteScore == 0) {
            // With no scores yet, the bar splits evenly at 50.
            target = MAX_PROGRESS / 2;
        } else if (localScore == 0 && remoteScore != 0) {
            // When only the remote side has scored, the bar drops to minProgress rather than to 0.
            target = minProgress;
        } else if (localScore != 0 && remoteScore == 0) {
            target = getZjMaxProgress();
        } else {
            // This is the integer share of the local score. For example, 30 against 10 gives 3000
            // / 40 = 75, and 1 against 99 gives 1, which is then raised to minProgress.
            target = (localScore * MAX_PROGRESS) / (localScore + remoteScore);
            // clamp the share into [minProgress, maxProgress]
            if (target > maxProgress) {
                target = maxProgress;
            } else if (target < minProgress) {
                target = minProgress;
            }
        }
        return target;
    }
}
