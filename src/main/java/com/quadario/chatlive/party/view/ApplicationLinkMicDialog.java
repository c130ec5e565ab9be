/*
 * Shows the host a bottom sheet listing users who applied to join the mic, backed by userListLive
 * in the activity's PartyLiveViewModel. onCreate inflates the layout, sizes the window and fetches
 * the view model before building the adapter, because the adapter needs isHost and the current
 * list. While the dialog is shown, an observer copies each new list into users and toggles the
 * empty state. Accepting or deleting an applicant replies through respondApply and closes the
 * dialog, and an empty list offers a button to the invite dialog instead. The context must be a
 * FragmentActivity that is also a LifecycleOwner.
 */
package com.quadario.chatlive.party.view;

import android.app.Dialog;
import android.content.Context;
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
import com.quadario.chatlive.party.view.adapter.ApplicationLinkMicAdapter;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RoomOwner 申请连麦后的列表弹窗
 */
public class ApplicationLinkMicDialog extends Dialog implements ApplicationLinkMicAdapter.OnLinkMicActionListener {

    private Context context;

    private ApplicationLinkMicAdapter adapter;
    private PartyLiveViewModel viewModel;

    /**
     * This is the only list handed to the adapter; it is cleared and refilled in place rather than
     * replaced.
     */
    private List<UserInfo> users = new ArrayList<>();

    // 弹窗列表布局中的各种控件
    private TextView title;
    private ImageView closeButton;
    private View closeArea;
    private RecyclerView inviteList;
    private RelativeLayout titleBar;

    private ImageView emptyImage;
    private TextView emptyText;
    private Button inviteButton;

    public ApplicationLinkMicDialog(@NonNull Context context) {
        super(context, R.style.pl_libshare_BottomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null parent, so its root layout params are dropped and the
        // window attributes set below decide the size.
        LayoutInflater _inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = _inflate.inflate(R.layout.pl_stream_application_link_mic_list, null);
        setContentView(view);
        configureWindow();
        // initViewModel must run before bindViews, which reads viewModel for the adapter and the
        // initial list.
        initViewModel();
        bindViews(view);
        bindClicks();
    }

    /**
     * 获得窗口，并设置弹窗的大小，并且定位
     **/
    private void configureWindow() {
        Window window = getWindow();
        // 消除边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Uses half the screen height, for example 960 px on a 1920 px screen, anchored to the
        // bottom.
        lp.height = DisplayUtils.getScreenHeight(context) / 2;
        // 设置窗口位置
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }

    // 主播连麦弹窗定制
    private void bindViews(View root) {
        // 为控件赋值
        title = root.findViewById(R.id.tv_view_title);
        closeButton = root.findViewById(R.id.iv_view_title_right);
        closeArea = root.findViewById(R.id.iv_view_title_right_click);
        inviteList = root.findViewById(R.id.rl_party_invite_list);
        titleBar = root.findViewById(R.id.rl_title_bg);

        emptyImage = root.findViewById(R.id.party_list_empty);
        emptyText = root.findViewById(R.id.tv_empty);
        inviteButton = root.findViewById(R.id.btn_invite);

        // 对布局进行控制
        titleBar.setBackgroundColor(context.getResources().getColor(R.color.c_f8f8f8));
        inviteList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter calls back into this dialog through OnLinkMicActionListener for accept,
        // delete and avatar taps.
        adapter = new ApplicationLinkMicAdapter(this, viewModel.isHost());
        List<UserInfo> initialUserList = viewModel.userListLive.getValue();
        // A null initial value leaves users empty, so the empty state shows until the observer
        // delivers a list.
        if (initialUserList != null) {
            users.addAll(initialUserList);
        }
        refreshEmptyState();
        adapter.setNewData(users);
        inviteList.setAdapter(adapter);

        // 对弹窗标题进行修改
        root.findViewById(R.id.iv_title_back).setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        closeArea.setVisibility(View.VISIBLE);
        closeButton.setImageResource(R.drawable.party_dialog_close);
        title.setText(context.getResources().getString(R.string.lianmai_title));
    }

    private void refreshEmptyState() {
        // All four views key off the same users.isEmpty() check, so the list is never visible
        // together with the empty placeholder and its invite button.
        emptyImage.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        inviteButton.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        inviteList.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, and onCreate sets viewModel, so it must
        // come before observe. LiveData then delivers the current value to the observer once the
        // activity is active.
        super.show();
        viewModel.userListLive.observe((LifecycleOwner) context, usersObserver);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The observer is tied to visibility: removing it here stops list updates while the dialog
        // is hidden, and show adds it back.
        viewModel.userListLive.removeObserver(usersObserver);
    }

    private void bindClicks() {
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes before the invite list dialog opens, so the two are not
                // stacked.
                dismiss();
                PkViewFactory.createPartyInviteListDialog(context).show();

            }
        });

        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initViewModel() {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, PartyLiveViewModel.class);
    }

    // Adapter 相关的回调
    @Override
    public void onAccept(UserInfo info) {
        // When the seats are already full, the dialog stays open after the toast so the host can
        // still delete applicants.
        if (viewModel.isMemberActive()) {
            // 麦位已满
            ToastUtils.show(context, R.string.party_user_full);
        } else {
            // Acceptance passes 1 and onDelete passes 0 for rejection; both close the dialog
            // afterwards.
            viewModel.respondApply(info.uid, 1);
            dismiss();
        }
    }

    @Override
    public void onDelete(UserInfo info) {
        viewModel.respondApply(info.uid, 0);
        dismiss();
    }

    @Override
    public void onAvatarClick(UserInfo info) {
        // Closes the list first, then opens the applicant's user card for this room using the uid
        // and level from the row.
        dismiss();
        new UserCardDialog.Builder(context).show(viewModel.getRoomId(), info.uid, info.level);
    }

    private Observer<List<UserInfo>> usersObserver = new Observer<List<UserInfo>>() {
        @Override
        public void onChanged(List<UserInfo> userInfos) {
            // A null update is ignored, so the last list stays on screen.
            if (userInfos != null) {
                users.clear();
                users.addAll(userInfos);
                adapter.setNewData(users);
                refreshEmptyState();
            }
        }
    };
}
