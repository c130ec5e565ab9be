/*
 * Bottom sheet that lists the users waiting in the view model's link-mic queue and offers one
 * button to apply or to cancel. onCreate builds it in a fixed order: window, view model, views,
 * then listeners. While the sheet is shown, two observers on userListLive and members keep the
 * list, the empty placeholder and the button up to date, and dismiss removes them again. Tapping
 * an avatar closes the sheet and opens a user card for that user.
 */
package com.quadario.chatlive.party.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.party.view.adapter.ApplicationLinkMicAdapter;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLinkMicDialog2  extends Dialog  implements ApplicationLinkMicAdapter.OnLinkMicActionListener{
    private Context context;
    private TextView titleView;
    private ImageView closeIcon;
    private View closeClickArea;
    private RecyclerView listView;
    private PartyLiveViewModel viewModel;
    /**
     * The one list handed to the adapter; the observer clears and refills it in place rather than
     * replacing it.
     */
    private List<UserInfo> applicants = new ArrayList<>();
    private ApplicationLinkMicAdapter adapter;
    private RelativeLayout titleBackground;
    private Button lianmaiButton;//申请连麦按钮
    private ImageView emptyIcon;
    private TextView emptyText;

    public ApplicationLinkMicDialog2(@NonNull Context context) {
        super(context, R.style.pl_libshare_BottomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pl_live_party_lianmai_list, null);
        setContentView(contentView);

        setupWindow();
        // Must run before bindViews, which calls viewModel.isHost(), userListLive and hasUsers();
        // with the order swapped those calls would hit a null viewModel.
        initViewModel();
        bindViews(contentView);
        bindListeners();
    }

    private void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the screen height, e.g. a 2400 px tall screen gives a 1200 px sheet pinned to the
        // bottom edge.
        params.height = DisplayUtils.getScreenHeight(context) / 2;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }

    private void bindViews(View contentView) {
        titleView = contentView.findViewById(R.id.tv_view_title);
        closeIcon = contentView.findViewById(R.id.iv_view_title_right);
        closeClickArea = contentView.findViewById(R.id.iv_view_title_right_click);
        listView = contentView.findViewById(R.id.rl_party_invite_list);
        titleBackground = contentView.findViewById(R.id.rl_title_bg);
        //申请连麦/取消连麦
        lianmaiButton = contentView.findViewById(R.id.btn_lianmai);
        emptyIcon = contentView.findViewById(R.id.party_list_empty);
        emptyText = contentView.findViewById(R.id.tv_empty);

        titleBackground.setBackgroundColor(context.getResources().getColor(R.color.c_f8f8f8));
        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new ApplicationLinkMicAdapter(this, viewModel.isHost());
        // Seeds the list with the value already held so rows show before the observer first fires;
        // a null value leaves the list empty and the placeholder visible.
        List<UserInfo> temp = viewModel.userListLive.getValue();
        if (temp != null) {
            applicants.addAll(temp);
        }

        updateEmptyState();
        adapter.setNewData(applicants);
        listView.setAdapter(adapter);

        contentView.findViewById(R.id.iv_title_back).setVisibility(View.GONE);
        closeIcon.setVisibility(View.VISIBLE);
        closeClickArea.setVisibility(View.VISIBLE);
        closeIcon.setImageResource(R.drawable.party_dialog_close);
        titleView.setText(context.getResources().getString(R.string.lianmai_queue_title));

        updateButton();
    }

    @Override
    public void onDelete(UserInfo userInfo) {
    }

    @Override
    public void onAccept(UserInfo userInfo) {
    }

    @Override
    public void onAvatarClick(UserInfo userInfo) {
        // Dismissing first also detaches both observers before the user card opens.
        dismiss();
        new UserCardDialog.Builder(context).show(viewModel.getRoomId(), userInfo.uid, userInfo.level);
    }

    /**
     * The tag stores which action the button stands for, 1 for cancel and 2 for apply, and the
     * click listener branches on it, so the text and the tag must always change together. The
     * button is disabled whenever viewModel.isMember() is true.
     */
    private void updateButton() {
        if (viewModel.hasUsers()) {
            lianmaiButton.setText(R.string.cancel_lianmai);
            lianmaiButton.setTag(1);
        } else {
            lianmaiButton.setText(R.string.application_lianmai);
            lianmaiButton.setTag(2);
        }

        lianmaiButton.setEnabled(!viewModel.isMember());
    }

    private void updateEmptyState() {
        emptyIcon.setVisibility(applicants.isEmpty() ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(applicants.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A null list leaves the current rows untouched, but the button is still refreshed.
     */
    private Observer<List<UserInfo>> applicantsObserver = new Observer<List<UserInfo>>() {
        @Override
        public void onChanged(List<UserInfo> userInfoList) {
            if (userInfoList != null) {
                applicants.clear();
                applicants.addAll(userInfoList);

                adapter.setNewData(applicants);
                updateEmptyState();
            }

            updateButton();
        }
    };

    /**
     * Member changes only affect the button's action and enabled state, not the list.
     */
    private Observer<PartyRoomInfo.PartyMemberBean[]> memberObserver = new Observer<PartyRoomInfo.PartyMemberBean[]>() {
        @Override
        public void onChanged(PartyRoomInfo.PartyMemberBean[] partyMemberBeans) {
            updateButton();
        }
    };

    @Override
    public void show() {
        // On the first call, super.show() runs onCreate, so viewModel is set before the observe
        // calls below; context must be a LifecycleOwner.
        super.show();
        viewModel.userListLive.observe((LifecycleOwner)context, applicantsObserver);
        viewModel.members.observe((LifecycleOwner)context, memberObserver);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing both observers keeps a reopened sheet from stacking a second copy of each.
        viewModel.userListLive.removeObserver(applicantsObserver);
        viewModel.members.removeObserver(memberObserver);
    }

    private void bindListeners() {
        lianmaiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 1 opens a confirmation before cancelling, while any other tag calls
                // notifyExit directly; the sheet closes in both cases, and the confirmation is a
                // separate dialog.
                if ((int)lianmaiButton.getTag() == 1) {
                    confirmGiveUp();
                } else {
                    viewModel.notifyExit();
                }

                dismiss();
            }
        });

        closeClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    //取消申请，退出
    private void confirmGiveUp() {
        // The positive button closes the confirmation and cancels the application for the current
        // room; the negative button only closes it.
        final com.zhihu.matisse.dialog.ConfirmDialog.Builder dialog = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(getContext());
        dialog.setMessage(context.getResources().getString(com.quadario.libres.R.string.giveup_apply_hint));
        dialog.setPositiveButton(context.getResources().getString(com.quadario.libres.R.string.giveup_apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                //主动取消连麦申请
                viewModel.cancelApply(viewModel.getRoomId());
            }
        });
        dialog.setNegativeButton(context.getResources().getString(com.quadario.libres.R.string.wait_a_moment), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.create().show();
    }
    private void initViewModel() {
        // context must be a FragmentActivity, or this cast throws.
        viewModel = ViewModelHelper.getViewModel((FragmentActivity)context, PartyLiveViewModel.class);
    }
}
