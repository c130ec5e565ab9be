/*
 * Bottom sheet for acting on one party member. It takes the member and the shared
 * PartyLiveViewModel at construction. onCreate docks the window, inflates the layout and calls
 * initViews, which renders the member's nickname, avatar and audio/video icons as they are at that
 * moment. A tap on one of its three action rows becomes a single sendControl call for that
 * member's uid, after which the sheet dismisses.
 */
package com.quadario.chatlive.party.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.libres.UserResUtils;

public class PartyMemberOperateDialog extends Dialog implements View.OnClickListener {

    private ImageView avatarImage;
    private TextView nickNameText;

    private LinearLayout turnOffLayout;
    private LinearLayout operateVideoLayout;
    private LinearLayout operateAudioLayout;

    private ImageView operateAudioIcon;
    private ImageView operateVideoIcon;

    private PartyLiveViewModel liveViewModel;
    private PartyRoomInfo.PartyMemberBean member;

    public PartyMemberOperateDialog(@NonNull Context context, PartyRoomInfo.PartyMemberBean member, PartyLiveViewModel liveViewModel) {
        super(context, R.style.PartyActionSheetDialogStyle);
        this.member = member;
        this.liveViewModel = liveViewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 消除边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口自重力
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 获取屏幕宽度
        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 设置窗口宽度为屏幕宽度
        attributes.width = (int) (1 * defaultDisplay.getWidth());
        // Writing the attributes back applies the width; the factor 1 keeps it equal to the
        // display's pixel width, e.g. 1080 px on a 1080 px wide display.
        window.setAttributes(attributes);

        setContentView(R.layout.pl_live_dialog_party_host_operate_member);
        initViews();
        initExtras();
    }

    /**
     * Must run after setContentView, since every lookup depends on the inflated layout. It wires
     * the three action rows to onClick, then renders the member once the views it fills have been
     * found.
     */
    private void initViews() {
        avatarImage = findViewById(R.id.iv_avatar);
        nickNameText = findViewById(R.id.tv_nick_name);
        turnOffLayout = findViewById(R.id.ll_turn_off);
        operateAudioLayout = findViewById(R.id.ll_operate_audio);
        operateVideoLayout = findViewById(R.id.ll_operate_video);
        operateAudioIcon = findViewById(R.id.iv_operate_audio);
        operateVideoIcon = findViewById(R.id.iv_operate_video);


        turnOffLayout.setOnClickListener(this);
        operateAudioLayout.setOnClickListener(this);
        operateVideoLayout.setOnClickListener(this);
        renderMember();
    }

    private void initExtras() {

    }

    /**
     * A null or not-validated member leaves the layout's default text and icons as they are. An
     * empty or null avatar falls back to the gender-based default resource; both cases load
     * circle-cropped with no transition. Each icon shows its opened drawable when the matching
     * flag is on.
     */
    private void renderMember() {
        if (member == null || !member.isValidated()) {
            return;
        }
        nickNameText.setText(member.nick);
        if (TextUtils.isEmpty(member.avatar)) {
            Glide.with(getContext()).load(UserResUtils.getAvatarDefaultRes(member.gender)).apply(new RequestOptions().dontAnimate().circleCrop()).into(avatarImage);
        } else {
            Glide.with(getContext()).load(member.avatar).apply(new RequestOptions().dontAnimate().circleCrop()).into(avatarImage);
        }
        operateVideoIcon.setImageResource(member.openVideo() ? R.drawable.icon_party_video_opened : R.drawable.icon_party_video_closed);
        operateAudioIcon.setImageResource(member.openAudio() ? R.drawable.icon_party_audio_opened : R.drawable.icon_party_audio_closed);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // With no member, a tap does nothing and the sheet stays open.
        if (member == null) {
            return;
        }
        // The code sent depends on the state captured in this member object: open audio sends 1,
        // closed audio sends 2, open video sends 3, closed video sends 4, and the turn-off row
        // sends 5. The member object itself is not changed here.
        if (viewId == R.id.ll_operate_audio) {
            if (member.openAudio()) {
                liveViewModel.sendControl(member.getUidNum(), 1);
            } else {
                liveViewModel.sendControl(member.getUidNum(), 2);
            }
        } else if (viewId == R.id.ll_operate_video) {
            if (member.openVideo()) {
                liveViewModel.sendControl(member.getUidNum(), 3);
            } else {
                liveViewModel.sendControl(member.getUidNum(), 4);
            }

        } else if (viewId == R.id.ll_turn_off) {
            liveViewModel.sendControl(member.getUidNum(), 5);
        }
        dismiss();
    }
}
