/*
 * Shows the waiting screen while a selected friend is being invited to a PK. A non-null
 * selectedUser starts an 18-second timeout and loads that user's avatar. The wait ends when the
 * timeout fires, a PkInfo response arrives, a join notice arrives, or a stop request succeeds.
 * Each of these ending paths cancels or clears the timeout and the stored invitee. The Lottie
 * animation follows the view: it plays when shown or attached while visible, and is cancelled when
 * the view is hidden with GONE or detached.
 */
package com.quadario.chatlive.stream.view.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.im.pk.PKJoinsw;
import com.quadario.chatlive.biz2.model.im.pk.PKResponse;
import com.quadario.chatlive.biz2.model.pk.PkCommonModel;
import com.quadario.chatlive.biz2.model.pk.PklistModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;

/**
 * PK对战，匹配规则，邀请好友，匹配中界面
 */
public class PKInvitingView extends LinearLayout {

    private PKHomeViewModel viewModel;
    Context context;

    public PKInvitingView(Context context) {
        this(context, null);
    }

    public PKInvitingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKInvitingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViewModel(context);
        initView(context);
    }

    private void initViewModel(Context context) {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PKHomeViewModel.class);
    }

    private void initView(Context context) {

        inflate(context, R.layout.pl_stream_pk_inviting, this);

        bindViews(context);
        // Unlike the other PK views, observing starts only after the views are bound, since the
        // observers touch avatarView and cancelButton.
        observeData(context);
    }

    private void observeData(Context context) {
        viewModel.stopResult.observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((PkCommonModel) o);
            }

            public void handleResult(@Nullable PkCommonModel pkCommonModel) {
                cancelButton.setClickable(true);
                // Only a successful stop ends the wait; a failure shows the server's errMsg and
                // keeps the timeout running.
                if (pkCommonModel.data) {
                    reset();
                    viewModel.getEnabledFlag().postEvent(false);
                } else {
                    viewModel.setToastMessage(pkCommonModel.errMsg);
                }
            }
        });
        viewModel.selectedUser.observeValue((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleSelected((PklistModel.DataBean) o);
            }

            public void handleSelected(@Nullable PklistModel.DataBean dataBean) {
                // A new selection calls reset first, so an earlier timer cannot fire for it. For
                // example, selecting A at 0 s and B at 10 s drops A's timer, and B's timeout fires
                // at 28 s.
                if (dataBean != null) {
                    reset();
                    invitingData = dataBean;
                    postDelayed(timeoutRunnable, 18 * 1000);

                    Glide.with(context).load(dataBean.avatar).apply(new RequestOptions().error(R.drawable.pk_invitation_icon_def).placeholder(R.drawable.pk_invitation_icon_def).dontAnimate()).into(avatarView);
                }
            }
        });
    }

    private TextView titleView;
    private LottieAnimationView animView;
    private ImageView avatarView;
    private View cancelButton;

    private void bindViews(Context context) {

        titleView = findViewById(R.id.tv_view_title);
        View view = findViewById(R.id.iv_title_back);

        animView = findViewById(R.id.lottie_pk_inviting);
        avatarView = findViewById(R.id.img_news_icon);

        view.setVisibility(INVISIBLE);
        cancelButton = findViewById(R.id.bt_match_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until stopResult delivers, which blocks repeated stop
                // requests.
                cancelButton.setClickable(false);
                viewModel.retryLastStop();
            }
        });

        titleView.setText(R.string.pk_match_friend_title);
    }

    private PklistModel.DataBean invitingData;
    private final int timeout = 18;

    /**
     * Cancels the pending timeout and forgets the invitee; it does not change the state or flags.
     */
    private void reset() {
        removeCallbacks(timeoutRunnable);
        invitingData = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // animView may still be null if attach happens before the views are bound.
        if (animView != null) {
            animView.setVisibility(VISIBLE);
            // The animation is not restarted while the view is hidden or already animating.
            if (PKInvitingView.this.getVisibility() == View.VISIBLE && !animView.isAnimating()) {
                animView.playAnimation();
            }
        }
        // The response and join streams are observed only while attached, and these exact observer
        // instances are removed in onDetachedFromWindow.
        viewModel.getPkInfo().responseLiveData.addObserver(responseObserver);
        viewModel.getPkInfo().joinSwLiveData.addObserver(joinObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animView != null) {
            animView.cancelAnimation();
            animView.setVisibility(INVISIBLE);
        }
        viewModel.getPkInfo().responseLiveData.removeObserver(responseObserver);
        viewModel.getPkInfo().joinSwLiveData.removeObserver(joinObserver);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Returning early when the visibility is unchanged avoids restarting or cancelling the
        // animation needlessly.
        if (getVisibility() == visibility) {
            return;
        }
        if (visibility == VISIBLE) {
            if (!animView.isAnimating()) {
                animView.playAnimation();
            }
        } else if (visibility == GONE) {
            // Only GONE cancels the animation; INVISIBLE leaves it as it is.
            if (animView.isAnimating()) {
                animView.cancelAnimation();

            }
        }
        super.setVisibility(visibility);
    }

    /**
     * The timeout runs 18 s after a selection unless reset or a response removes it first.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // On timeout the state goes to 1, the enabled flag turns false and the host is told
            // that no answer came.
            viewModel.getState().setValue(1);
            viewModel.getEnabledFlag().postEvent(false);
            //超时
            invitingData = null;
            if (getContext() != null) {
                viewModel.setToastMessage(getContext().getString(R.string.pk_match_inviting_toast));
            }

        }
    };

    Observer responseObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            handleResponse((PKResponse) o);
        }

        public void handleResponse(@Nullable PKResponse pkResponse) {
            // A response cancels the pending timeout first, so the timeout's toast does not
            // follow. It then ends the wait as the timeout does; a refusal is told, an agreement
            // starts the battle.
            removeCallbacks(timeoutRunnable);

            viewModel.getState().setValue(1);
            viewModel.getEnabledFlag().postEvent(false);
            invitingData = null;
            // An isagree value of 0 shows the refused toast; any other value ends the wait
            // silently.
            if (getContext() != null && pkResponse.isagree == 0) {
                viewModel.setToastMessage(getContext().getString(R.string.pk_match_refused_toast));
            }
        }
    };

    Observer<PKJoinsw> joinObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            handleJoin((PKJoinsw) o);
        }

        public void handleJoin(@Nullable PKJoinsw pkJoinsw) {
            // A join notice only cancels the timeout and clears the invitee, leaving the state and
            // flags unchanged.
            reset();
        }
    };
}
