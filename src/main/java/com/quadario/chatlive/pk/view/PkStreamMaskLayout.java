/*
 * Overlay for the PK stream that shows both hosts' names and avatars with entry and loading
 * animations, a ten-second countdown, and small result tips for each side. It takes PkBizViewModel
 * from the hosting activity, so the context must be a FragmentActivity, and listens to its loading
 * and rank-list events for the activity's lifetime. bindData fills the views and, only when
 * needShowLoading is false, stores the PKStart whose state 103 the rank observer requires before
 * it shows tips. onDetachedFromWindow stops the timer and animations and drops the stored PKStart.
 */
package com.quadario.chatlive.pk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.im.pk.PKStart;
import com.quadario.chatlive.biz2.model.im.pk.PkRankListTop3Bean;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.pk.view.animation.PkResultAnimator;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ViewUtils;

/**
 * Pk直播页面中间层状态显示控件
 */
public class PkStreamMaskLayout extends FrameLayout {

    /**
     * Countdown length in milliseconds. startCountDown adds 500 ms so the onTick that
     * CountDownTimer fires at start computes 10500/1000 = 10 rather than 9999/1000 = 9.
     */
    private static final Long countDownDuration = 10 * 1000L;

    private RelativeLayout localEnterLayout;
    private SimpleDraweeView localAvatar;
    private TextView localName;

    private RelativeLayout remoteEnterLayout;
    private SimpleDraweeView remoteAvatar;
    private TextView remoteName;
    private ImageView loadingView;
    private PkResultAnimator tipAnimator;
    private ImageView localSmallTip, localBigTip;
    private ImageView remoteSmallTip, remoteBigTip;

    private CountDownTimer countDownTimer;
    private ImageView countDownView;
    private PkBizViewModel viewModel;


    /**
     * Set only by bindData with needShowLoading false and cleared on detach; while null the rank
     * observer never shows tips.
     */
    private PKStart pkStart = null;

    public PkStreamMaskLayout(Context context) {
        super(context);
        initViews();
    }

    public PkStreamMaskLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PkStreamMaskLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkStreamMaskLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // The view model must be fetched before the observers below use it.
        initViewModel(getContext());
        inflate(getContext(), R.layout.pl_live_layout_pk_stream_mask, this);
        this.localEnterLayout = findViewById(R.id.rl_local_enter);
        this.localAvatar = findViewById(R.id.iv_local_avatar);
        this.localName = findViewById(R.id.tv_local_name);

        this.remoteEnterLayout = findViewById(R.id.rl_remote_enter);
        this.remoteAvatar = findViewById(R.id.iv_remote_avatar);
        this.remoteName = findViewById(R.id.tv_remote_name);

        this.loadingView = findViewById(R.id.iv_pk_loading);
        this.localSmallTip = findViewById(R.id.iv_pk_local_small_tip);
        this.localBigTip = findViewById(R.id.iv_pk_local_big_tip);
        this.remoteSmallTip = findViewById(R.id.iv_pk_remote_small_tip);
        this.remoteBigTip = findViewById(R.id.iv_pk_remote_big_tip);

        this.countDownView = findViewById(R.id.iv_count_down_10_s);

        // Both entry blocks stay hidden until updateEnterLayouts animates them in.
        this.remoteEnterLayout.setVisibility(INVISIBLE);
        this.localEnterLayout.setVisibility(INVISIBLE);
        this.tipAnimator = new PkResultAnimator();

        // The cast fails with ClassCastException when the view is not hosted by a
        // FragmentActivity; only a true event starts the countdown.
        viewModel.getLoadingState().observeEvent((FragmentActivity) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    startCountDown();
                }
            }
        });

        viewModel.getRankList().observeEvent((LifecycleOwner) getContext(), new Observer<PkRankListTop3Bean>() {
            @Override
            public void onChanged(@Nullable PkRankListTop3Bean data) {
                // Rank events that arrive while the mask is not visible are dropped, not queued.
                if (PkStreamMaskLayout.this.getVisibility() != VISIBLE) {
                    return;
                }

                // Tips need state 103 and exactly two rank entries, one per host, as checked on
                // the next lines.
                if (pkStart != null && pkStart.getPkState() == 103
                        && data != null && data.data != null && !data.data.isEmpty()) {

                    int size = data.data.size();
                    if (size == 2) {
                        int localPosition;
                        int remotePosition;

                        PkRankListTop3Bean.DataBean localDataBean = data.data.get(0);
                        PkRankListTop3Bean.DataBean remoteDataBean = data.data.get(1);

                        // Entry 0 is the local host when its hostid equals the room id; otherwise
                        // entry 1 is local, so the mapping flips. A tie gives 1 to both sides and
                        // the higher score gets 0 with the other 2. Example: entry 0 matches and
                        // scores 50 against 30 give local 0 and remote 2; if entry 0 does not
                        // match, the same scores give local 2 and remote 0.
                        if (viewModel.getRoomId().equals(localDataBean.hostid)) {
                            if (localDataBean.score == remoteDataBean.score) {
                                localPosition = 1;
                                remotePosition = 1;
                            } else if (localDataBean.score > remoteDataBean.score) {
                                localPosition = 0;
                                remotePosition = 2;
                            } else {
                                localPosition = 2;
                                remotePosition = 0;
                            }
                        } else {
                            if (localDataBean.score == remoteDataBean.score) {
                                localPosition = 1;
                                remotePosition = 1;
                            } else if (localDataBean.score > remoteDataBean.score) {
                                localPosition = 2;
                                remotePosition = 0;
                            } else {
                                localPosition = 0;
                                remotePosition = 2;
                            }
                        }

                        // The small tips are made visible before the transition runs; clearTips
                        // hides them again.
                        localSmallTip.setVisibility(VISIBLE);
                        remoteSmallTip.setVisibility(VISIBLE);
                        updateTips(localPosition, remotePosition);
                    }
                }
            }
        });
    }

    /**
     * Shows the mask and picks the sides by comparing the room id with finfo.uid. On a match,
     * finfo is local and tinfo is remote; otherwise they swap. Names and avatars are always set.
     * With needShowLoading true, the entry and loading animations play but pkStart is not stored.
     * Otherwise state 101 or 103 plays both animations, state 102 plays only the entry animation,
     * and any other state plays none.
     */
    public void bindData(PKStart pkStart, boolean needShowLoading) {
        this.setVisibility(VISIBLE);

        String localName, remoteName, localAvatar, remoteAvatar;

        if (viewModel.getRoomId().equals(pkStart.finfo.uid)) {
            localName = pkStart.finfo.nick;
            remoteName = pkStart.tinfo.nick;

            localAvatar = pkStart.finfo.avatar;
            remoteAvatar = pkStart.tinfo.avatar;

        } else {
            localName = pkStart.tinfo.nick;
            remoteName = pkStart.finfo.nick;

            localAvatar = pkStart.tinfo.avatar;
            remoteAvatar = pkStart.finfo.avatar;
        }

        this.localName.setText(localName);
        ImageLoader.getInstance().loadImage(this.localAvatar, R.drawable.icon_default_female, R.dimen.dp_31, R.dimen.dp_31, localAvatar);
        this.remoteName.setText(remoteName);
        ImageLoader.getInstance().loadImage(this.remoteAvatar, R.drawable.icon_default_female, R.dimen.dp_31, R.dimen.dp_31, remoteAvatar);

        if (needShowLoading) {
            updateEnterLayouts();
            showLoading();
        } else {
            this.pkStart = pkStart;
            switch (pkStart.getPkState()) {
                case 101://显示入场动画
                    updateEnterLayouts();
                    showLoading();
                    break;
                case 102://显示入场动画
                    updateEnterLayouts();
                    break;
                case 103://显示入场动画
                    updateEnterLayouts();
                    showLoading();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新胜利标志
     */
    public void updateTips(int localPosition, int remotePosition) {
        // Hands each side's small and big tip views, a side tag and the position from 0 to 2 to
        // PkResultAnimator.
        tipAnimator.playIconTransition(localSmallTip, localBigTip,
                "local", localPosition);
        tipAnimator.playIconTransition(remoteSmallTip, remoteBigTip,
                "remote", remotePosition);
    }

    private void updateEnterLayouts() {
        // Plays the animator's left slide-fade on the local block and its right slide-fade on the
        // remote block.
        if (tipAnimator != null && localEnterLayout != null && remoteEnterLayout != null) {
            tipAnimator.playSlideFadeLeft(localEnterLayout);
            tipAnimator.playSlideFadeRight(remoteEnterLayout);
        }
    }

    private void showLoading() {
        if (tipAnimator != null && loadingView != null) {
            tipAnimator.playLoadingAnimation(loadingView);
        }
    }

    /**
     * Ticks once a second and shows the view until onFinish hides it with GONE. Each tick loads
     * the icon for the whole seconds left, for example 3400 ms gives 3. Ticks under one second are
     * skipped, so icons run from 10 down to 1.
     */
    private void startCountDown() {
        countDownView.setVisibility(VISIBLE);
        countDownTimer = new CountDownTimer(countDownDuration + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int i = (int) (millisUntilFinished / 1000);
                if (i < 1) {
                    return;
                }
                tipAnimator.loadIcon(countDownView, ((int) millisUntilFinished) / 1000);
            }

            @Override
            public void onFinish() {
                countDownView.setVisibility(GONE);
            }
        };
        countDownTimer.start();
    }

    private void initViewModel(Context context) {
        // ViewModelHelper resolves PkBizViewModel against the activity; PkTop3RankLayout requests
        // the same class the same way.
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PkBizViewModel.class);
    }

    public void clearTips() {
        // Hides both small tips and clears their images with resource 0 before resetting this view
        // through ViewUtils.
        localSmallTip.setVisibility(INVISIBLE);
        remoteSmallTip.setVisibility(INVISIBLE);
        localSmallTip.setImageResource(0);
        remoteSmallTip.setImageResource(0);
        ViewUtils.resetViews(new View[]{this});
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer and animations are stopped before super detaches. pkStart is nulled so a
        // reattached mask ignores rank data until bindData runs again.
        cancelCountDown();
        releaseTipAnimator();
        pkStart = null;
        super.onDetachedFromWindow();
    }

    private void releaseTipAnimator() {
        if (tipAnimator != null) {
            tipAnimator.cancelAll();
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the timer makes a repeated cancel a no-op.
            countDownTimer = null;
        }
    }
}
