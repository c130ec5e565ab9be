/*
 * Turns party view-model events into on-screen feedback: toasts for apply results, control
 * actions, control results, incoming applications and errors. When an apply is accepted, it shows
 * a 30-second confirm dialog instead. Every constructor subscribes at once and binds each observer
 * to the hosting activity's lifecycle rather than to the view, so the context must be a
 * FragmentActivity that is a LifecycleOwner. The view also registers itself on that lifecycle, so
 * onDestroy can stop the countdown and close the dialog. Only one accept dialog and timer are kept
 * at a time, because showApplyDialog replaces both.
 */
package com.quadario.chatlive.party.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.im.party.PartyApplyResponse;
import com.quadario.chatlive.biz2.model.im.party.PartyControl;
import com.quadario.chatlive.biz2.model.party.PartyApplyModel;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.R;

/**
 * <p>
 * 特定逻辑的Toast显示，比如申请上麦弹窗、被控屏蔽麦克风提示等
 */
public class PartyToastView extends FrameLayout implements LifecycleObserver {

    @NonNull
    private PartyLiveViewModel viewModel;

    /**
     * The countdown and dialog of the current accept prompt are replaced together by
     * showApplyDialog and cleaned up on destroy.
     */
    private CountDownTimer timer;
    private Dialog dialog;

    public PartyToastView(@NonNull Context context) {
        super(context);
        // Each constructor subscribes, so each PartyToastView instance adds its own set of
        // observers to the activity.
        observeViewModel();
    }

    public PartyToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        observeViewModel();
    }

    public PartyToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        observeViewModel();
    }

    private void observeViewModel() {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) getContext(), PartyLiveViewModel.class);
        viewModel.applyResponseLive.observe((LifecycleOwner) getContext(), new Observer<PartyApplyResponse>() {
            @Override
            public void onChanged(PartyApplyResponse response) {
                // Only an isAgree value of 1 opens the join prompt; any other value shows the
                // rejection toast.
                if (response.isAgree() == 1) {
                    showApplyDialog();
                } else {
                    ToastUtils.show(getContext(), R.string.roomowner_reject_appley);
                }
            }
        });

        viewModel.controlLive.observe((LifecycleOwner) getContext(), new Observer<PartyControl>() {
            @Override
            public void onChanged(PartyControl control) {
                if (control == null) {
                    return;
                }
                // act values 1 to 4 each map to a message about the current user's audio or video
                // being closed or opened; other values show nothing.
                switch (control.act) {
                    case 1:
                        ToastUtils.show(getContext(), R.string.be_control_audio_close);
                        break;
                    case 2:
                        ToastUtils.show(getContext(), R.string.be_control_audio_open);
                        break;
                    case 3:
                        ToastUtils.show(getContext(), R.string.be_control_video_close);
                        break;
                    case 4:
                        ToastUtils.show(getContext(), R.string.be_control_video_open);
                        break;
                }
            }
        });

        viewModel.controlResultLive.observe((LifecycleOwner) getContext(), new Observer<PartyControl>() {
            @Override
            public void onChanged(PartyControl control) {
                if (control == null) {
                    return;
                }
                // Uses the same act codes as controlLive, but these messages describe a control
                // applied to another seat and are formatted with control.sort.
                switch (control.act) {
                    case 1:
                        ToastUtils.show(getContext(), getResources().getString(R.string.control_user_audio_close, control.sort));
                        break;
                    case 2:
                        ToastUtils.show(getContext(), getResources().getString(R.string.control_user_audio_open, control.sort));
                        break;
                    case 3:
                        ToastUtils.show(getContext(), getResources().getString(R.string.control_user_video_close, control.sort));
                        break;
                    case 4:
                        ToastUtils.show(getContext(), getResources().getString(R.string.control_user_video_open, control.sort));
                        break;
                }
            }
        });

        viewModel.applyLive.observe((LifecycleOwner) getContext(), new Observer<PartyApplyModel>() {
            @Override
            public void onChanged(PartyApplyModel model) {
                // The toast is the same whatever the model holds, because its content is not read.
                ToastUtils.show(getContext(), R.string.party_appley_hint);
            }
        });

        viewModel.errorLive.observe((LifecycleOwner) getContext(), new Observer<PartyLiveViewModel.ErrorModel>() {
            @Override
            public void onChanged(PartyLiveViewModel.ErrorModel errorModel) {
                // Shows errMsg directly, so the error model must be non-null.
                ToastUtils.show(getContext(), errorModel.errMsg);
            }
        });

        ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
    }

    // “申请上麦被接受”弹窗，先销毁上一个同类弹窗
    private void showApplyDialog() {
        // Cancelling the old timer first keeps its onFinish from dismissing the new dialog, since
        // onFinish reads the dialog field that is reassigned below.
        if (timer != null) {
            timer.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(getContext());
        // The first text is built with a fixed 30 to match the countdown length until the first
        // tick rewrites it.
        builder.setMessage(getResources().getString(R.string.roomowner_apply_agree, "30"));
        builder.setPositiveButton(getResources().getString(R.string.join_rtc_channel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here dialog is the click parameter, which shadows the field of the same name.
                dialog.dismiss();
                joinRtcChannel();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.reject), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        // The dialog is not cancelable, so back presses and outside taps do not close it. Only the
        // two buttons, the timer or onDestroy do.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // If the dialog has no window, no countdown starts and the text keeps the fixed 30.
        if (window != null) {
            final TextView msgTv = window.findViewById(com.zhihu.matisse.R.id.diy_dialog_msg);
            // Runs for 30 seconds with one tick per second. onTick shows the whole seconds left by
            // integer division; for example, 29400 ms shows 29.
            timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    msgTv.setText(getResources().getString(R.string.roomowner_apply_agree, String.valueOf(millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    // When time runs out, the prompt closes without joining, the same outcome as
                    // pressing reject.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            };
            timer.start();
        }
    }

    // 进入rtc连麦房
    private void joinRtcChannel() {
        // Skips the join when the view model reports the user as an active member.
        if (!viewModel.isMemberActive()) {
            viewModel.joinCurrentChannel();
        }
    }


    /**
     * Fires when the hosting activity is destroyed, so a pending countdown cannot touch a dialog
     * whose window is gone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
