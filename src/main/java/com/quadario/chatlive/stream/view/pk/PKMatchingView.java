/*
 * Switches one screen between a before-matching layout and a matching layout, with a Lottie
 * animation while matching, driven by PKHomeViewModel's startResult, stopResult and state and by
 * the PK info's apply-cancel LiveData. The match button calls toggleMatching, which stops matching
 * when the state value is 2 and otherwise starts it after PKViewModel's leave-timeout check. After
 * a request is sent, the button stays unclickable until startResult or stopResult arrives. The
 * cancel observer is added in onAttachedToWindow and removed in onDetachedFromWindow, so it only
 * reacts while the view is attached. setVisibility also starts or cancels the animation to match
 * the state value.
 */
package com.quadario.chatlive.stream.view.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.im.pk.PKApplyCancel;
import com.quadario.chatlive.biz2.model.pk.PkCommonModel;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;
import com.quadario.chatlive.util.ToastUtils;

/**
 * 匹配主播的首页
 */

public class PKMatchingView extends RelativeLayout {
    Context context;
    private PKHomeViewModel homeViewModel;
    private PKViewModel viewModel;

    private Button matchButton;
    private LottieAnimationView lottieView;
    private TextView tipView;
    private TextView titleView;
    private View backView;
    private ImageView numberImage;

    public PKMatchingView(Context context) {
        this(context, null);
    }

    public PKMatchingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKMatchingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViewModels(this.context);
        initView(this.context);
        // Observers are registered after initView, because each handler calls setLayout or
        // matchButton, which need the views bound in bindViews.
        observeData(this.context);


    }

    private void initViewModels(Context context) {
        // The cast requires a FragmentActivity context; the same instances are shared with
        // PKListView in that activity.
        homeViewModel = ViewModelHelper.getViewModel((FragmentActivity) this.context, PKHomeViewModel.class);
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) this.context, PKViewModel.class);
    }

    private void observeData(final Context context) {
        // On true the layout switches to matching, a toast is shown and finishEvent fires; on
        // false errMsg goes to setToastMessage. Either way the button is made clickable again,
        // undoing the disable done on click.
        homeViewModel.startResult.observeSticky(((LifecycleOwner) context), new Observer<PkCommonModel>() {
            @Override
            public void onChanged(@Nullable PkCommonModel model) {
                handleCommon(model);
            }

            public void handleCommon(@Nullable PkCommonModel model) {
                if (model.data) {
                    setLayout(false);
                    ToastUtils.show(getContext(), R.string.pk_match_matching_tip);
                    homeViewModel.finishEvent.call();
                } else {
                    homeViewModel.setToastMessage(model.errMsg);
                }
                matchButton.setClickable(true);
            }

        });

        // A true stop result restores the before-matching layout; a false one only reports errMsg,
        // leaving the matching layout in place.
        homeViewModel.stopResult.observeEvent(((LifecycleOwner) context), new Observer<PkCommonModel>() {
            @Override
            public void onChanged(@Nullable PkCommonModel model) {
                handleCommon(model);
            }

            public void handleCommon(@Nullable PkCommonModel model) {
                if (model.data) {
                    setLayout(true);
                } else {
                    homeViewModel.setToastMessage(model.errMsg);
                }
                matchButton.setClickable(true);
            }
        });

        // Only state 0 changes the layout; any other value is ignored here.
        homeViewModel.getState().observe(((LifecycleOwner) context), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                handleState(state);
            }

            public void handleState(@Nullable Integer state) {
                if (state == 0) {
                    setLayout(true);
                }
            }
        });
    }

    /**
     * Kept in a field so that the same instance added on attach can be removed on detach.
     */
    Observer cancelObserver = new Observer<PKApplyCancel>() {

        @Override
        public void onChanged(@Nullable PKApplyCancel model) {
            handleCancel(model);
        }

        public void handleCancel(@Nullable PKApplyCancel model) {
            //后台终止匹配状态
            if (homeViewModel.getStateValue() == 2) {
                homeViewModel.getState().setValue(1);
                setLayout(true);
                ToastUtils.show(getContext(), R.string.pk_match_matching_timeout);
            }
        }
    };

    /**
     * 切换匹配前与匹配中的界面
     */
    private void setLayout(boolean b) {
        // true shows the before-matching layout; false shows the matching layout. The number image
        // uses INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (b) {
            tipView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.pk_match_home_all);
            matchButton.setText(R.string.pk_matching_start);
            backView.setVisibility(View.VISIBLE);
            numberImage.setVisibility(View.VISIBLE);
            // The animation is cancelled before it is hidden, so it does not keep running while
            // invisible.
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.INVISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
            titleView.setText(R.string.pk_matching_ing);
            matchButton.setText(R.string.pk_matching_cancel);
            numberImage.setVisibility(View.INVISIBLE);
            lottieView.playAnimation();
            lottieView.setVisibility(View.VISIBLE);

        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.pl_stream_pk_matching, this);

        bindViews(context);
        // The screen always starts in the before-matching layout, whatever the state value is.
        setLayout(true);
    }

    private void bindViews(Context context) {
        titleView = findViewById(R.id.tv_view_title);
        backView = findViewById(R.id.iv_title_back);
        matchButton = findViewById(R.id.bt_match_start);
        lottieView = findViewById(R.id.lottie_pk_matching);
        tipView = findViewById(R.id.tx_pk_matching_tip);
        numberImage = findViewById(R.id.lottie_pk_matching_NO_1);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                homeViewModel.show();
            }
        });
        matchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only when toggleMatching returns true, meaning a request
                // was sent; a refused start leaves it clickable.
                if (toggleMatching(v)) {
                    v.setClickable(false);
                }
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        // Returning early when nothing changes avoids restarting or cancelling the animation for a
        // no-op call.
        if (getVisibility() == visibility) {
            return;
        }
        // Becoming VISIBLE while the state value is 2 resumes a stopped animation; becoming GONE
        // while it is 1 or 2 cancels a running one. INVISIBLE never touches the animation.
        if (visibility == VISIBLE && !lottieView.isAnimating()
                && homeViewModel.getStateValue() == 2) {
            lottieView.playAnimation();
        } else if (visibility == GONE && lottieView.isAnimating()
                && (homeViewModel.getStateValue() == 1
                || homeViewModel.getStateValue() == 2)) {
            lottieView.cancelAnimation();
        }
        super.setVisibility(visibility);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        homeViewModel.getPkInfo().applyCancelLiveData.addObserver(cancelObserver);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching always ends the animation and hides it, whatever the state value is.
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.INVISIBLE);
        }

        // Removes the observer added in onAttachedToWindow, so a detached view never handles
        // cancel events.
        homeViewModel.getPkInfo().applyCancelLiveData.removeObserver(cancelObserver);

        super.onDetachedFromWindow();
    }

    /**
     * Returns true when a start or stop request was sent, and false only when the leave-timeout
     * check refuses a start.
     */
    public boolean toggleMatching(View v) {
        if (homeViewModel.getStateValue() == 2) {
            homeViewModel.stopPk("");
        } else {
            if (viewModel.isLeaveTimeout()) {
                homeViewModel.startPk();
            } else {
                ToastUtils.show(getContext(), getContext().getString(R.string.pk_too_many_times));
                return false;
            }
        }
        return true;
    }
}
