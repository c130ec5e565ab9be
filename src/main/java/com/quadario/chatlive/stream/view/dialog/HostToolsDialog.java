/*
 * Presents the host's live-stream tool menu as a bottom dialog. Every tool button first dismisses
 * the dialog and then acts. Mute, camera and mirror go to the PK view model while a PK session is
 * joined, and to the stream view model otherwise. The constructor takes four view models from the
 * hosting activity, so the context must be a FragmentActivity that is also a LifecycleOwner. The
 * mute icon is set when the view is built, again on each show, and whenever either mute source
 * emits. Builder creates the dialog and stretches its window across the display at the bottom.
 */
package com.quadario.chatlive.stream.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.tab.InputEvent;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;

public class HostToolsDialog extends Dialog {

    /**
     * Kept to inflate the layout and to act as the lifecycle owner for the mute observers.
     */
    private final Context context;
    private final StreamViewModel streamViewModel;
    private final ControllerViewModel controllerViewModel;
    private final IMViewModel imViewModel;
    private final PKViewModel pkViewModel;
    /**
     * Assigned in bindClickListeners during onCreate, so it is null until the dialog has been
     * created.
     */
    private ImageView muteIcon;

    public HostToolsDialog(@NonNull Context context) {
        super(context, com.quadario.libshare.R.style.pl_libshare_TransparentBottomDialog);
        this.context = context;
        // The cast throws ClassCastException if the dialog is built from a non-FragmentActivity
        // context, such as an application context.
        FragmentActivity activity = (FragmentActivity) context;
        streamViewModel = ViewModelHelper.getViewModel(activity, StreamViewModel.class);
        controllerViewModel = ViewModelHelper.getViewModel(activity, ControllerViewModel.class);
        imViewModel = ViewModelHelper.getViewModel(activity, IMViewModel.class);
        pkViewModel = ViewModelHelper.getViewModel(activity, PKViewModel.class);
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, which assigns muteIcon, so the icon refresh below
        // must come after it. The icon shows the action to take: when muted, the unmute drawable
        // is shown.
        super.show();
        if (isMuted()) {
            muteIcon.setImageResource(R.drawable.host_tool_unmute);
        } else {
            muteIcon.setImageResource(R.drawable.host_tool_mute);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater
                .inflate(R.layout.pl_stream_dialog_hostroom_tools, null);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bindClickListeners(contentView);
        bindObservers(contentView);
    }

    private void bindObservers(View root) {
        // One observer serves both mute sources, so the icon reflects whichever of the two emitted
        // last, whether or not a PK session is joined.
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean muted) {
                if (muted) {
                    muteIcon.setImageResource(R.drawable.host_tool_unmute);
                } else {
                    muteIcon.setImageResource(R.drawable.host_tool_mute);
                }
            }
        };
        // The activity, not the dialog, is passed as the lifecycle owner.
        streamViewModel.muteState.bindObserver((LifecycleOwner) context, observer);
        pkViewModel.audioMuted.bindObserver((LifecycleOwner) context, observer);
    }

    private void bindClickListeners(View root) {
        root.findViewById(R.id.ll_tool_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                toggleScreenShare();
            }
        });

        root.findViewById(R.id.ll_tool_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                toggleCamera();
            }
        });

        root.findViewById(R.id.ll_tool_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The handler uses the click thread's looper. The 50 ms delay means the command is
                // emitted only after the dismiss call has returned. The event value 3 is passed as
                // is.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controllerViewModel.uiCommands.emit(new InputEvent(3, null));
                    }
                }, 50);
            }
        });

        root.findViewById(R.id.ll_tool_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only triggers the admin list load; any dialog showing that list is driven by the
                // view model.
                imViewModel.loadAdminList();
            }
        });

        root.findViewById(R.id.ll_tool_mute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                toggleMute();
            }
        });

        root.findViewById(R.id.ll_tool_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                toggleMirror();
            }
        });

        root.findViewById(R.id.ll_tool_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Emits false on uploadResult and then true on reportResult, in that order.
                controllerViewModel.uploadResult.emit(false);
                controllerViewModel.reportResult.emit(true);
            }
        });

        // The initial icon is chosen here because show() only refreshes it after creation.
        muteIcon = root.findViewById(R.id.iv_tool_mute);
        if (isMuted()) {
            muteIcon.setImageResource(R.drawable.host_tool_unmute);
        } else {
            muteIcon.setImageResource(R.drawable.host_tool_mute);
        }
    }

    /**
     * While a PK session is joined, the PK audio state decides; otherwise the stream's own mute
     * state does.
     */
    private boolean isMuted() {
        if (pkViewModel.isJoined()) {
            return pkViewModel.audioMuted.currentValue();
        } else {
            return streamViewModel.muteState.currentValue();
        }
    }

    private void toggleMute() {
        if (pkViewModel.isJoined()) {
            pkViewModel.toggleMute();
        } else {
            streamViewModel.toggleMute();
        }
    }

    /**
     * Mirroring is not applied during PK; the host only sees the pk_mirror tip.
     */
    private void toggleMirror() {
        if (pkViewModel.isJoined()) {
            streamViewModel.tipMessage.emit(R.string.pk_mirror);
        } else {
            streamViewModel.toggleMirror();
        }
    }

    private void toggleCamera() {
        if (pkViewModel.isJoined()) {
            pkViewModel.toggleCamera();
        } else {
            streamViewModel.flipCamera();
        }
    }

    /**
     * On API 21 and above this calls streamViewModel.onRelease(); older devices get the
     * no_support_warning tip instead.
     */
    private void toggleScreenShare() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            streamViewModel.onRelease();
        } else {
            streamViewModel.tipMessage.emit(R.string.no_support_warning);
        }
    }

    public static class Builder {

        private HostToolsDialog commonDialog;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a new dialog and overwrites commonDialog; earlier instances are not
         * reused.
         */
        public HostToolsDialog build() {
            commonDialog = new HostToolsDialog(context);
            commonDialog.setCanceledOnTouchOutside(true);
            Window window = commonDialog.getWindow();
            // Clearing the decor view padding lets the content reach the window edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams lp = window.getAttributes();
            // The factor 1 keeps the full display width in pixels: a 1080-pixel-wide display gives
            // lp.width = 1080.
            lp.width = (int) (1 * d.getWidth());
            window.setAttributes(lp);

            return commonDialog;
        }
    }
}
