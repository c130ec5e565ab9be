/*
 * Shows an incoming PK invitation and lets the user accept or refuse it within a 15-step
 * countdown. An invitation arrives through applyObserver (subscribed only while attached) or
 * through onApply. It is shown only when no other invitation is pending, which is tracked by a
 * non-empty inviterUid. Showing it sets state 5, posts true on the started flag and starts the
 * countdown. Every ending sets state 1, posts false on the started flag and calls reset: a
 * successful agree or refuse result, a matching cancel, or the countdown reaching zero.
 */
package com.quadario.chatlive.stream.view.pk;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.im.pk.PKApply;
import com.quadario.chatlive.biz2.model.im.pk.PKApplyCancel;
import com.quadario.chatlive.biz2.model.pk.PkCommonModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * PK对战，匹配规则，邀请好友，邀请界面
 */
public class PKInvitationView extends RelativeLayout {

    private PKHomeViewModel viewModel;
    Context context;

    public PKInvitationView(Context context) {
        this(context, null);
    }

    public PKInvitationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKInvitationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViewModel(context);
        initView(context);
        // observeData runs after initViewModel, because both observers subscribe on the view
        // model's result streams.
        observeData(context);
    }

    private void observeData(Context context) {
        viewModel.agreeResult.observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((PkCommonModel) o);
            }

            public void handleResult(@Nullable PkCommonModel pkCommonModel) {
                // Both buttons are re-enabled on any result, including a failed or null one, so
                // the user can try again.
                acceptButton.setClickable(true);
                refuseButton.setClickable(true);
                // On a failed or null result the invitation stays pending and the countdown keeps
                // running.
                if (pkCommonModel != null && pkCommonModel.data) {
                    // The invitation is over (state 5 keeps the pages from hiding): the battle starts.
                    viewModel.getState().setValue(1);
                    viewModel.getStartedFlag().postEvent(false);
                    reset();

                    // Only accepting fires finishEvent; the refuse handler below skips it.
                    viewModel.finishEvent.call();

                }
            }
        });
        viewModel.refuseResult.observeEvent((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((PkCommonModel) o);
            }

            public void handleResult(@Nullable PkCommonModel pkCommonModel) {
                acceptButton.setClickable(true);
                refuseButton.setClickable(true);
                if (pkCommonModel != null && pkCommonModel.data) {
                    viewModel.getState().setValue(1);
                    viewModel.getStartedFlag().postEvent(false);
                    reset();

                }
            }
        });
    }

    private void initViewModel(Context context) {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PKHomeViewModel.class);
    }

    private void initView(Context context) {
        // A clickable root consumes touches, so taps on this view do not reach views beneath it.
        setClickable(true);

        inflate(context, R.layout.pl_stream_dialog_pk_invitation, this);

        bindViews(context);

    }

    private TextView titleView;
    private View refuseButton;
    private View acceptButton;
    private TextView countdownText;
    private RoundedImageView avatarView;
    private TextView nickText;

    private void bindViews(Context context) {
        titleView = findViewById(R.id.tv_view_title);
        View view = findViewById(R.id.iv_title_back);
        refuseButton = findViewById(R.id.pk_invitation_refuse);
        acceptButton = findViewById(R.id.pk_invitation_accept);
        countdownText = findViewById(R.id.pk_invitation_accept_tiem);
        avatarView = findViewById(R.id.img_news_icon);
        nickText = findViewById(R.id.tv_pk_frien_nike);

        view.setVisibility(INVISIBLE);
        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled until agreeResult or refuseResult delivers, so a
                // second tap cannot send another request meanwhile.
                acceptButton.setClickable(false);
                refuseButton.setClickable(false);
                viewModel.agreePk(inviterUid);

            }
        });
        refuseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptButton.setClickable(false);
                refuseButton.setClickable(false);
                viewModel.refusePk(inviterUid);

            }
        });

        titleView.setText(context.getString(R.string.pk_match_invitation_title));

    }

    /**
     * Countdown start value. Because each tick decrements before displaying, the first tick shows
     * (14s).
     */
    private final int initialCountdown = 15;
    /**
     * countdown and inviterUid together hold the pending invitation. An empty inviterUid means
     * none is pending, and reset restores both.
     */
    private int countdown = initialCountdown;
    private String inviterUid = "";

    private void reset() {
        // Removing the runnable first stops a scheduled tick from firing after the invitation has
        // ended.
        removeCallbacks(countdownRunnable);
        countdown = initialCountdown;
        inviterUid = "";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both PkInfo streams are observed only while attached. The same observer instances are
        // removed in onDetachedFromWindow.
        viewModel.getPkInfo().applyLiveData.addObserver(applyObserver);
        viewModel.getPkInfo().applyCancelLiveData.addObserver(cancelObserver);


    }

    @Override
    protected void onDetachedFromWindow() {
        viewModel.getPkInfo().applyLiveData.removeObserver(applyObserver);
        viewModel.getPkInfo().applyCancelLiveData.removeObserver(cancelObserver);

        // Detaching stops the countdown but does not clear inviterUid.
        removeCallbacks(countdownRunnable);

        super.onDetachedFromWindow();
    }

    Observer applyObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            handleApply((PKApply) o);
        }

        public void handleApply(@Nullable PKApply pkApply) {
            // A second invitation is ignored while one is pending; it is not queued.
            if (!TextUtils.isEmpty(inviterUid)) {
                // an invitation is already pending
                return;
            }
            if (!TextUtils.isEmpty(pkApply.uid)) {
                showInvitation(pkApply);
            }
        }
    };

    Observer cancelObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object o) {
            handleCancel((PKApplyCancel) o);
        }

        public void handleCancel(@Nullable PKApplyCancel pkApplyCancel) {
            // The cancel is ignored when it has no fuid or no invitation is pending. Only a cancel
            // from the current inviter ends it.
            if (TextUtils.isEmpty(pkApplyCancel.fuid)) {
                return;
            }
            if (TextUtils.isEmpty(inviterUid)) {
                return;
            }
            if (inviterUid.equals(pkApplyCancel.fuid)) {
                viewModel.getState().setValue(1);
                viewModel.getStartedFlag().postEvent(false);
                reset();
            }
        }
    };

    /**
     * Public entry point with the same guard as applyObserver, for callers that deliver
     * invitations directly.
     */
    public void onApply(PKApply pkApply) {
        if (!TextUtils.isEmpty(inviterUid)) {// an invitation is already pending
            return;
        }
        if (!TextUtils.isEmpty(pkApply.uid)) {
            showInvitation(pkApply);
        }
    }

    private void showInvitation(PKApply pkApply) {
        // The state and started flag are set before the countdown starts, so observers see the
        // invitation as active from the first tick.
        viewModel.getState().setValue(5);
        inviterUid = pkApply.uid;
        viewModel.getStartedFlag().postEvent(true);
        // post runs the first tick on the next loop pass; later ticks are 1 s apart.
        post(countdownRunnable);
        //set inviter
        nickText.setText(pkApply.nick);
        Glide.with(context).load(pkApply.avatar).apply(new RequestOptions().error(R.drawable.pk_invitation_icon_def).placeholder(R.drawable.pk_invitation_icon_def).dontAnimate()).into(avatarView);
    }

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Worked example: tick 1 at 0 s shows (14s), and tick 15 at 14 s brings countdown to
            // 0.
            countdown--;
            countdownText.setText(String.format("(%ds)", countdown));
            // Ticks reschedule only while countdown is above zero, so exactly one tick chain runs
            // per invitation.
            if (countdown > 0) {
                postDelayed(countdownRunnable, 1000);
            } else {
                viewModel.getState().setValue(1);
                viewModel.getStartedFlag().postEvent(false);

                // refusePk must come before reset, because reset clears inviterUid.
                viewModel.refusePk(inviterUid);//超过15s，自动拒绝
                reset();

            }
        }
    };
}
