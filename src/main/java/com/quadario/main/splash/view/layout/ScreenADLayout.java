/*
 * Shows a full-screen splash ad with a countdown skip label and sends the user on to the main
 * screen. On construction it gets the activity's SplashViewModel, inflates the ad layout and
 * observes the view model's ad event. When an ad arrives, it loads the ad bitmap and starts a
 * one-second countdown that rewrites the skip label and navigates to main when it reaches zero.
 * The skip label, the image and window detachment each cancel the timer, so a running countdown
 * cannot navigate again afterwards. The context must be a FragmentActivity that is also a
 * LifecycleOwner, or the casts below throw.
 */
package com.quadario.main.splash.view.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.main.R;
import com.quadario.main.splash.view.SplashActivity;
import com.quadario.main.splash.viewmodel.SplashViewModel;

public class ScreenADLayout extends FrameLayout {

    ImageView adImage;
    TextView skipText;
    SplashViewModel viewModel;
    CountDownTimer countDownTimer;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is null until an ad bitmap loads; cancelling here stops later ticks from
        // navigating or touching views after the layout leaves the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public ScreenADLayout(Context context) {
        super(context);
        initView(context);
    }

    public ScreenADLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScreenADLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context) {
        // The view model comes from the hosting activity, so this layout and the activity share
        // one SplashViewModel instance.
        viewModel = SplashActivity.obtainSplashViewModel((FragmentActivity) context);
        inflate(context, R.layout.layout_screenad, this);
        adImage = findViewById(R.id.iv_screenad);
        skipText = findViewById(R.id.tv_skip);

        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer may still be null if the label is tapped before an ad is shown, hence
                // the null check.
                viewModel.navigateToMain();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // openAdAndMain stores the jump type and target of the published ad before
                // navigating, so this path also leaves the splash.
                viewModel.openAdAndMain();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        viewModel.getAdData().observeEvent((LifecycleOwner) getContext(), new Observer<AppCore.AdInfo>() {
            @Override
            public void onChanged(@Nullable AppCore.AdInfo adInfo) {
                showAd(adInfo);
            }

            public void showAd(@Nullable AppCore.AdInfo adInfo) {
                // If no bitmap can be loaded, the layout stays unchanged and the splash goes
                // straight to main.
                Bitmap bitmap = UserSessionManager.getInstance().getSessionInitializer().loadBitmap(adInfo.imageUrl);
                if (bitmap != null) {
                    setVisibility(VISIBLE);
                    adImage.setImageBitmap(bitmap);
                    // The extra 500 ms keeps each whole-second division in onTick at the intended
                    // count. For durationSeconds 3 the timer runs 3500 ms, and ticks read 3500,
                    // 2500, 1500 and then about 500 ms. That shows "3", "2" and "1", then reaches
                    // 0 and navigates.
                    countDownTimer = new CountDownTimer(adInfo.durationSeconds * 1000 + 500, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            long second = millisUntilFinished / 1000;
                            // On the zero tick it navigates and cancels, so onFinish does not
                            // navigate a second time.
                            if (second == 0) {
                                viewModel.navigateToMain();
                                cancel();
                                return;
                            }
                            String text = second + " " + getContext().getString(R.string.splash_skip_ad);
                            skipText.setText(text);
                        }

                        @Override
                        public void onFinish() {
                            // If the countdown ends without a tick that reads zero, the timer
                            // still leads to main from here.
                            viewModel.navigateToMain();
                        }
                    };
                    countDownTimer.start();
                } else {
                    viewModel.navigateToMain();
                }
            }
        });
    }

}
