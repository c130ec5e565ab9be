/*
 * Bottom tool sheet for the bound party member's stream. It toggles local video and audio,
 * switches or mirrors the camera and opens beauty settings. Depending on role, it also loads the
 * admin list, runs the screen path, clears the screen or closes the party. The context must be a
 * FragmentActivity, because activity-scoped view models and a fragment manager are taken from it.
 * Callers call bindMember before show; show picks the visible rows and paints icons from the
 * member, and each click acts once and then dismisses.
 */
package com.quadario.chatlive.party.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.agoralive.config.AgoraConfig;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.dialog.BeautySettingDialog;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.chatlive.util.ToastUtils;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class PartyToolsDialog extends Dialog implements View.OnClickListener {

    private Context hostContext;
    private boolean isAnchor = false;

    private LinearLayout partyVideoLayout;
    private LinearLayout muteLayout;
    private LinearLayout cameraLayout;
    private LinearLayout mirrorLayout;
    private LinearLayout beautyLayout;
    private LinearLayout rootToolLayout;
    private LinearLayout screenLayout;
    private LinearLayout closeLayout;
    private LinearLayout clearLayout;

    private TextView mirrorText;

    private ImageView videoStatusIcon;
    private ImageView muteStatusIcon;
    private ImageView cameraIcon;
    private ImageView mirrorStatusIcon;
    private ImageView beautyStatusIcon;

    /**
     * Its flags drive both the icons in show and the toggles in onClick. It must be bound before
     * show, which dereferences it without a null check.
     */
    private PartyRoomInfo.PartyMemberBean member;
    private PartyLiveViewModel liveViewModel;
    private IMViewModel imViewModel;
    private StreamViewModel streamViewModel;
    private ControllerViewModel controllerViewModel;

    public PartyToolsDialog(@NonNull Context context) {
        super(context, com.quadario.libshare.R.style.pl_libshare_TransparentBottomDialog);
        hostContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.pl_stream_dialog_party_tools);

        partyVideoLayout = findViewById(R.id.ll_party_video);
        videoStatusIcon = findViewById(R.id.iv_video_status);
        muteLayout = findViewById(R.id.ll_tool_mute);
        muteStatusIcon = findViewById(R.id.iv_mute_status);
        cameraLayout = findViewById(R.id.ll_tool_camera);
        cameraIcon = findViewById(R.id.iv_camera);
        mirrorLayout = findViewById(R.id.ll_tool_mirror);
        mirrorStatusIcon = findViewById(R.id.iv_mirror_status);
        beautyLayout = findViewById(R.id.ll_tool_beauty);
        beautyStatusIcon = findViewById(R.id.iv_beauty_status);
        rootToolLayout = findViewById(R.id.ll_tool_root);
        screenLayout = findViewById(R.id.ll_tool_screen);
        closeLayout = findViewById(R.id.ll_party_close);
        mirrorText = findViewById(R.id.tv_mirror);
        clearLayout = findViewById(R.id.ll_tool_clear);


        partyVideoLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        beautyLayout.setOnClickListener(this);
        rootToolLayout.setOnClickListener(this);
        screenLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);

        initViewModels();
    }

    /**
     * Zeroes the decor padding and centres the window at the bottom. It sets the width to the
     * display's pixel width; with the factor 1, a 1080 px wide display gives a 1080 px wide sheet.
     */
    private void setupWindow() {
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
        window.setAttributes(attributes);
    }

    /**
     * View models are resolved on each creation of the dialog. The cast throws ClassCastException
     * if the dialog was built with a context that is not a FragmentActivity.
     */
    private void initViewModels() {
        liveViewModel = ViewModelHelper.getViewModel((FragmentActivity) hostContext, PartyLiveViewModel.class);
        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) hostContext, IMViewModel.class);
        streamViewModel = ViewModelHelper.getViewModel((FragmentActivity) hostContext, StreamViewModel.class);
        controllerViewModel = ViewModelHelper.getViewModel((FragmentActivity) hostContext, ControllerViewModel.class);
    }


    /**
     * Only stores the references; nothing is redrawn until the next show, so rebinding while the
     * sheet is open has no visible effect.
     */
    public void bindMember(PartyRoomInfo.PartyMemberBean member, boolean isAnchor) {
        this.member = member;
        this.isAnchor = isAnchor;
    }


    @Override
    public void show() {
        // super.show() comes first because the first show triggers onCreate, which finds the views
        // used below; before that, these fields are still null.
        super.show();
        // isAnchor defaults to false. The admin, screen and clear rows appear only for the anchor,
        // and the close row only for a non-anchor, so exactly one of these groups is visible.
        rootToolLayout.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
        screenLayout.setVisibility(isAnchor ? View.VISIBLE : View.GONE);
        closeLayout.setVisibility(!isAnchor ? View.VISIBLE : View.GONE);
        clearLayout.setVisibility(isAnchor ? View.VISIBLE : View.GONE);

        // With video off, the beauty, camera and mirror rows are disabled and show unused icons,
        // so taps on them never reach onClick. With video on, they are enabled and the mirror icon
        // follows openMirror.
        if (member.openVideo()) {
            beautyLayout.setEnabled(true);
            cameraLayout.setEnabled(true);
            mirrorLayout.setEnabled(true);

            beautyStatusIcon.setImageResource(R.drawable.icon_party_bottom_beauty);
            cameraIcon.setImageResource(R.drawable.host_tool_camera);
            videoStatusIcon.setImageResource(R.drawable.icon_party_bottom_video_opened);
            mirrorStatusIcon.setImageResource(member.openMirror ? R.drawable.host_tool_mirror_opened : R.drawable.icon_bottom_mirrored);
        } else {
            beautyLayout.setEnabled(false);
            cameraLayout.setEnabled(false);
            mirrorLayout.setEnabled(false);

            beautyStatusIcon.setImageResource(R.drawable.icon_bottom_beauty_unused);
            cameraIcon.setImageResource(R.drawable.icon_bottom_camera_unused);
            videoStatusIcon.setImageResource(R.drawable.icon_bottom_video_unused);
            mirrorStatusIcon.setImageResource(R.drawable.icon_bottom_mirror_unused);
        }


        muteStatusIcon.setImageResource(member.openAudio() ? R.drawable.host_tool_unmute : R.drawable.host_tool_mute);
        mirrorText.setText(member.openMirror ? R.string.host_tool_image_open : R.string.host_tool_image_close);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_party_video) {
            // Toggles request the opposite of the member's current flag, e.g. openVideo() true
            // sends enableLocalVideo(false). The member's flag itself is not updated here.
            liveViewModel.enableLocalVideo(!member.openVideo());
        } else if (viewId == R.id.ll_tool_mute) {
            liveViewModel.muteLocalAudio(!member.openAudio());
        } else if (viewId == R.id.ll_tool_camera) {
            liveViewModel.rtcManager.switchCamera();
        } else if (viewId == R.id.ll_tool_mirror) {
            // Flips openMirror on the member directly, sets mirrorMode to 2 when turning it off
            // and 1 when turning it on, and pushes the config to the engine. The config is the
            // static AgoraConfig object itself, not a copy, so the new mirrorMode stays in it for
            // any later use.
            if (member.openMirror) {
                member.openMirror = false;
                mirrorStatusIcon.setImageResource(R.drawable.host_tool_mirror_opened);
                mirrorText.setText(R.string.host_tool_image_open);
                VideoEncoderConfiguration config = AgoraConfig.videoEncoderConfiguration;
                config.mirrorMode = 2;
                liveViewModel.rtcManager.getEngine().setVideoEncoderConfiguration(config);
                ToastUtils.show(hostContext, R.string.host_tool_image_close);
            } else {
                member.openMirror = true;
                mirrorText.setText(R.string.host_tool_image_close);
                mirrorStatusIcon.setImageResource(R.drawable.icon_bottom_mirrored);
                VideoEncoderConfiguration config = AgoraConfig.videoEncoderConfiguration;
                config.mirrorMode = 1;
                liveViewModel.rtcManager.getEngine().setVideoEncoderConfiguration(config);
                ToastUtils.show(hostContext, R.string.host_tool_image_open);
            }
        } else if (viewId == R.id.ll_tool_beauty) {
            // Beauty settings open as a separate dialog fragment on the host activity, which is
            // why the context is cast to FragmentActivity here.
            new BeautySettingDialog.Builder(hostContext)
                    .build()
                    .show(((FragmentActivity) hostContext).getSupportFragmentManager(), "show");
        } else if (viewId == R.id.ll_tool_root) {
            imViewModel.loadAdminList();
        } else if (viewId == R.id.ll_tool_screen) {
            requestScreenCapture();
        } else if (viewId == R.id.ll_party_close) {
            liveViewModel.rtcManager.closeParty();
        } else if (viewId == R.id.ll_tool_clear) {
            // Posts controllers hidden and then clearScreen true. postValue delivers both on the
            // main thread, possibly after this sheet has dismissed.
            controllerViewModel.controllerVisible.postValue(false);
            controllerViewModel.clearScreen.postValue(true);
        }
        // Reached for every click, including ids no branch handles, so the sheet always closes
        // after one action.
        dismiss();
    }

    /**
     * 开启录屏
     */
    private void requestScreenCapture() {
        // On API 21 and above this calls streamViewModel.onRelease(); below that, it only posts a
        // warning string resource id to tipMessage.
        if (Build.VERSION.SDK_INT >= 21) {
            streamViewModel.onRelease();
        } else {
            streamViewModel.tipMessage.postValue(R.string.no_support_warning);
        }
    }
}
