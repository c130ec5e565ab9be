/*
 * Fills a user-profile card inside a dialog and view supplied by the caller, then handles taps on
 * that card. show2 stores its arguments, works out who the viewer is relative to the card's user,
 * binds the views and calls fillData, so it must run before any click reaches onClick. fillData
 * and onClick share the role flags and isFollowed, and these decide which icons show, which
 * action-sheet entries showMoreMenu and showReportMenu offer, and which follow path
 * onFollowClicked takes. Follow results come back through FollowActionService callbacks or
 * IMViewModel LiveData, and each of them ends in refreshFollowButton.
 */
package com.quadario.chatlive.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.dialog.locale.LocaleNames;
import com.quadario.chatlive.base.view.tab.InputEvent;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.live.ClosureLiveRoomModel;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.UserCardGuardModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.biz2.usercard.FollowActionService;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.live.viewmodel.LiveRoomViewModel;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.BadgeRes;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.ksy.statlibrary.util.NetworkUtil;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * The class is the click listener for every view registered in bindViews; onClick does nothing for
 * any other id. Each field below is null until show2 has run.
 */
public class UserCardDialog2 implements View.OnClickListener {
    private Context context;
    private TextView sendText;
    private TextView fansText;
    private TextView followText;
    private TextView signText;
    private TextView localText;
    private TextView idText;
    private TextView nameText;
    private TextView streamLevelText;
    private TextView userLevelText;
    private RoundedImageView fansIcon;
    private RoundedImageView userIcon;
    private Button atButton;
    private Button followButton;
    private ImageView localIcon;
    private RelativeLayout homeLayout;
    private View closeBtn;
    /**
     * The dialog that hosts the card's view. Navigation and close actions dismiss it, and the
     * action sheets are built as separate dialogs from context.
     */
    private Dialog dialog;
    private UserCardModel userCard;
    private ImageView warnIcon;
    /**
     * Declared as the base type but filled with the activity-scoped LiveControllerViewModel, so
     * the @ mention reaches whatever observes its uiCommands.
     */
    private BaseControllerViewModel liveControllerViewModel;
    private IMViewModel imViewModel;
    private LiveRoomViewModel liveRoomViewModel;
    /**
     * Follow state shown on the button. It starts from the show2 argument and then changes through
     * the follow callbacks or the IMViewModel followed observer.
     */
    private boolean isFollowed;
    private ImageView closeIcon;
    /**
     * Icon resources picked in fillData by guard status, so the guard and non-guard cards use
     * matching artwork. The role checks then choose one of the two for warnIcon.
     */
    private int warnIconRes, toolIconRes;
    private LinearLayout plateInfoLayout;
    private ImageView authIcon;
    private LinearLayout toolOurLayout;
    private LinearLayout toolMeLayout;
    private RelativeLayout homeMeLayout;
    private ImageView genderIcon;
    private RelativeLayout userLevelBg;
    private RelativeLayout slevelBg;
    private View divider;
    private RelativeLayout fansLayout;
    private TextView incomeText;
    /**
     * True when the card shows the signed-in user. It hides the report icon and swaps the tool row
     * in fillData.
     */
    private boolean isSelf = false;
    /**
     * Role flags are boxed Booleans but are always assigned from boolean expressions, so they are
     * never null. isInStream, isAdmin and isAnchor describe the viewer's position, while the Lv
     * flags describe the card user's role level.
     */
    private Boolean isInStream = false, isAdmin = false, isAnchor = false, isReadOnly = false, isSuperLv = false, isAnchorLv = false, isManagerLv = false, isRoomOwner = false;
    private TextView guardNumText;
    private RoundedImageView guardIcon;
    private ImageView guardBg;
    private RelativeLayout guardLayout;
    private UserCardGuardModel guardModel;
    private ImageView guardRing;
    private ControllerViewModel streamControllerViewModel;

    /**
     * The isInStream parameter shadows the field of the same name. Inside this method, the bare
     * name refers to the caller's flag, not to the stream-scene field set further down.
     */
    public void show2(Context context, Dialog dialog, View view, boolean isInStream, UserCardModel userCard, String role, boolean isFollowed, boolean isReadOnlyModel, UserCardGuardModel guardModel) {
        this.dialog = dialog;
        this.userCard = userCard;
        this.context = context;
        this.isFollowed = isFollowed;
        this.isReadOnly = isReadOnlyModel;
        this.guardModel = guardModel;
        // Compares the session user id with the card's uid. A match means the viewer is looking at
        // their own card.
        isSelf = UserSessionManager.getInstance().getUserId().equals(userCard.getData().getUinfo().getUid());
        bindViews(view);
        // context is cast to FragmentActivity, so a plain Context throws ClassCastException here.
        // The view models come from the activity scope and are shared with the rest of the screen.
        liveControllerViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
        imViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, IMViewModel.class);
        liveRoomViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, LiveRoomViewModel.class);
        streamControllerViewModel = ViewModelHelper.getViewModel((FragmentActivity) context, ControllerViewModel.class);
        // isRoomOwner always takes the caller's flag, whatever the role.
        isRoomOwner = isInStream;
        // Role "10" skips all role-level parsing, so isAdmin, isAnchor, isInStream and the three
        // Lv flags keep their initial false on a fresh instance. Any other role string sets
        // isAdmin for "15" and isAnchor for "90".
        if (!"10".equals(role)) {
            isAdmin = "15".equals(role);
            isAnchor = "90".equals(role);
            if (context instanceof StreamActivity) {//直播场景
                this.isInStream = true;
            } else {
                this.isInStream = "20".equals(role);//房间场景
            }
            // These read the card user's role level, not the viewer's role, and they drive the
            // report-versus-tool icon choice and the report codes.
            isManagerLv = "15".equals(this.userCard.getData().getRole().getLv());
            isAnchorLv = "90".equals(this.userCard.getData().getRole().getLv());
            isSuperLv = "20".equals(this.userCard.getData().getRole().getLv());
        } else {
            // Here isSuperLv copies the caller's flag rather than the card's level. That one flag
            // then controls the followed observer, the report codes and the follow path.
            isSuperLv = isInStream;
        }
        // fillData needs bindViews, the view models and every flag above to be ready, which is why
        // it runs last.
        fillData();
    }

    /**
     * Looks up every view by id in the supplied layout. A layout missing any of these ids makes
     * the later setOnClickListener or setter calls throw.
     */
    private void bindViews(View view) {
        closeBtn = view.findViewById(R.id.close);
        plateInfoLayout = view.findViewById(R.id.ll_user_plate_info);
        warnIcon = view.findViewById(R.id.iv_card_warn);
        closeIcon = view.findViewById(R.id.iv_card_close);
        genderIcon = view.findViewById(R.id.iv_card_gender);
        authIcon = view.findViewById(R.id.iv_card_auth);
        userIcon = view.findViewById(R.id.riv_user_icon);
        fansIcon = view.findViewById(R.id.riv_fans_icon);
        nameText = view.findViewById(R.id.tv_card_name);
        idText = view.findViewById(R.id.tv_card_id);
        userLevelText = view.findViewById(R.id.tv_card_ulevel);
        streamLevelText = view.findViewById(R.id.tv_card_slevel);
        localText = view.findViewById(R.id.tv_card_local);
        signText = view.findViewById(R.id.tv_card_sign);
        followText = view.findViewById(R.id.tv_card_follow);
        fansText = view.findViewById(R.id.tv_card_fans);
        incomeText = view.findViewById(R.id.tv_card_income);
        sendText = view.findViewById(R.id.tv_card_send);
        atButton = view.findViewById(R.id.btn_card_aite);
        followButton = view.findViewById(R.id.btn_card_follow);

        localIcon = view.findViewById(R.id.iv_card_local);
        homeLayout = view.findViewById(R.id.rl_card_home);
        toolOurLayout = view.findViewById(R.id.ll_card_tool_our);
        toolMeLayout = view.findViewById(R.id.ll_card_tool_me);
        homeMeLayout = view.findViewById(R.id.rl_card_home_me);
        userLevelBg = view.findViewById(R.id.rl_ulevel_bg);
        slevelBg = view.findViewById(R.id.rl_slevel_bg);
        fansLayout = view.findViewById(R.id.rl_fans);
        divider = view.findViewById(R.id.view1);
        guardNumText = view.findViewById(R.id.tv_guard_num);
        guardIcon = view.findViewById(R.id.riv_guard_icon);
        guardBg = view.findViewById(R.id.iv_guard);
        guardLayout = view.findViewById(R.id.rl_guard);
        guardRing = view.findViewById(R.id.iv_guard_ring);
        // Registers this object for the ten tappable views, and onClick tells them apart by view
        // id.
        guardLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        warnIcon.setOnClickListener(this);
        fansIcon.setOnClickListener(this);
        atButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        homeMeLayout.setOnClickListener(this);
    }

    /**
     * Sets frame, badges, text and avatars from userCard and guardModel, then sets up the LiveData
     * observers for the viewer's role. It assumes data, uinfo, giftranklist and guardModel's data
     * are non-null.
     */
    private void fillData() {
        // A non-empty guard type takes priority over every level, VIP and SVIP frame below. Within
        // it, only the exact string "year" picks the year artwork, and any other value uses the
        // normal set.
        if (!TextUtils.isEmpty(userCard.getData().getUinfo().getGdtype())) {//有守护就显示守护
            warnIconRes = R.drawable.ic_guard_warn;
            toolIconRes = R.drawable.icon_guard_tool;
            closeIcon.setImageResource(R.drawable.ic_guard_close);
            guardRing.setVisibility(View.VISIBLE);
            guardRing.setImageResource("year".equals(userCard.getData().getUinfo().getGdtype())?R.drawable.year_guard_ring:R.drawable.normal_guard_ring);
            plateInfoLayout.setBackgroundResource("year".equals(userCard.getData().getUinfo().getGdtype())?R.drawable.year_guard_frame:R.drawable.normal_guard_frame);
        } else {
            warnIconRes = R.drawable.icon_warn;
            toolIconRes = R.drawable.icon_tool;
            closeIcon.setImageResource(R.drawable.icon_close);
            guardRing.setVisibility(View.INVISIBLE);
            // The non-guard frame is assigned again at each step, so the last matching rule wins.
            // For example, level 25 with vip 1 and svip 0 goes from normal to high to vip_frame,
            // and svip 1 overrides all of them.
            plateInfoLayout.setBackgroundResource(R.drawable.normal_frame);
            if (20 <= userCard.getData().getUinfo().getLevel()) {
                plateInfoLayout.setBackgroundResource(R.drawable.high_frame);
            }
            if (1 == userCard.getData().getUinfo().getVip()) {
                plateInfoLayout.setBackgroundResource(R.drawable.vip_frame);
            }
            // Only SVIP also recolours the location icon and the id and location text. The other
            // tiers change just the frame.
            if (1 == userCard.getData().getUinfo().getSvip()) {
                plateInfoLayout.setBackgroundResource(R.drawable.svip_frame);
                localIcon.setImageResource(R.drawable.icon_local_svip);
                localText.setTextColor(context.getResources().getColor(R.color.c_3E4BF7));
                idText.setTextColor(context.getResources().getColor(R.color.c_E61616));
            }
        }
        // A room level of -1 hides the room-level badge completely. Any other value, including 0,
        // shows it with BadgeRes's artwork for that level.
        if (userCard.getData().getUinfo().getRoomlevel() != -1) {
            int roomLevelRes = BadgeRes.getVLevelRes(userCard.getData().getUinfo().getRoomlevel());
            slevelBg.setVisibility(View.VISIBLE);
            slevelBg.setBackgroundResource(roomLevelRes);
            streamLevelText.setText(String.valueOf(userCard.getData().getUinfo().getRoomlevel()));
        } else {
            slevelBg.setVisibility(View.GONE);
        }
        // The user-level badge is always shown, with no sentinel check.
        int userLevelRes = BadgeRes.getUserLevelRes(userCard.getData().getUinfo().getLevel());
        userLevelBg.setBackgroundResource(userLevelRes);
        userLevelText.setText(String.valueOf(userCard.getData().getUinfo().getLevel()));
        // For the user's own card, the report icon is hidden and the personal tool row replaces
        // the shared one. The icon choice below still runs, but on a view that is already gone.
        if (isSelf) {
            warnIcon.setVisibility(View.GONE);
            toolOurLayout.setVisibility(View.GONE);
            toolMeLayout.setVisibility(View.VISIBLE);
        } else {
            toolOurLayout.setVisibility(View.VISIBLE);
            toolMeLayout.setVisibility(View.GONE);
        }
        // The branches are checked in order anchor, stream, admin, then default, so the first
        // viewer role that matches decides. For example, an admin outside a stream viewing a card
        // with role level "20" gets warnIconRes, while a plain member's card gets toolIconRes.
        if (isAnchor) {
            if (isAnchorLv || isRoomOwner) {
                warnIcon.setImageResource(warnIconRes);
            } else {
                warnIcon.setImageResource(toolIconRes);
            }
        } else if (isInStream) {
            if (isAnchorLv) {
                warnIcon.setImageResource(warnIconRes);
            } else {
                warnIcon.setImageResource(toolIconRes);
            }
        } else if (isAdmin) {
            if (isAnchorLv || isManagerLv || isSuperLv) {//房管，主播，超管，显示举报
                warnIcon.setImageResource(warnIconRes);
            } else {
                warnIcon.setImageResource(toolIconRes);
            }
        } else {
            // Viewers with no special role always get the report icon.
            warnIcon.setImageResource(warnIconRes);
        }
        // Read-only mode runs after the role logic and overrides it, hiding the @ button, its
        // divider and the menu icon.
        if (isReadOnly) {
            atButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            warnIcon.setVisibility(View.GONE);
        }
        // Only gender 1 maps to the male icon. Any other value, including 0 or an unknown code,
        // shows the female icon.
        if (userCard.getData().getUinfo().getGender() == 1) {
            genderIcon.setImageResource(R.drawable.page_male);
        } else {
            genderIcon.setImageResource(R.drawable.page_female);
        }
        // When BadgeRes returns 0 for an unknown auth value, authIcon keeps the image and
        // visibility it had in the layout. It is cleared and hidden only when the value is empty.
        if (!TextUtils.isEmpty(userCard.getData().getUinfo().getBlauth())) {
            int mBlAuthRes = BadgeRes.getIdCardRes(userCard.getData().getUinfo().getBlauth());
            if (mBlAuthRes != 0) {
                authIcon.setImageResource(mBlAuthRes);
                authIcon.setVisibility(View.VISIBLE);
            }
        } else {
            authIcon.setImageResource(0);
            authIcon.setVisibility(View.GONE);
        }
        nameText.setText(userCard.getData().getUinfo().getNick());
        idText.setText("ID:" + userCard.getData().getUinfo().getUid());
        // An empty country code shows a fixed string. Otherwise LocaleNames turns the code into a
        // display name.
        if (TextUtils.isEmpty(userCard.getData().getUinfo().getCountry())) {
            localText.setText(context.getResources().getString(R.string.no_local));
        } else {
            localText.setText(LocaleNames.getCountryName(context, userCard.getData().getUinfo().getCountry()));
        }
        signText.setText(TextUtils.isEmpty(userCard.getData().getUinfo().getSign()) ? context.getResources().getString(R.string.default_personal_sign) : userCard.getData().getUinfo().getSign());
        // Only the first entry of the gift rank list is shown as the top supporter. Its gender
        // picks the placeholder used while the avatar loads or when loading fails.
        if (userCard.getData().getGiftranklist().size() > 0) {
            int avatar_placeholder = GenderUtils.getDefaultAvatar(String.valueOf(userCard.getData().getGiftranklist().get(0).getUinfo().getGender()));
            Glide.with(context)
                    .load(userCard.getData().getGiftranklist().get(0).getUinfo().getAvatar())
                    .apply(new RequestOptions().placeholder(avatar_placeholder).error(avatar_placeholder).dontAnimate())
                    .into(fansIcon);
        } else {
            // INVISIBLE rather than GONE, so the supporter slot keeps its space and the layout
            // does not shift.
            fansLayout.setVisibility(View.INVISIBLE);
        }
        // This placeholder comes from the card user's gender and is also reused below for the
        // guard star's avatar.
        int avatar_placeholder = GenderUtils.getDefaultAvatar(String.valueOf(userCard.getData().getUinfo().getGender()));
        Glide.with(context).load(userCard.getData().getUinfo().getAvatar()).apply(new RequestOptions().placeholder(avatar_placeholder).error(avatar_placeholder).dontAnimate()).into(userIcon);
        followText.setText(String.valueOf(userCard.getData().getUinfo().getFollow()));
        fansText.setText(String.valueOf(userCard.getData().getUinfo().getFans()));
        incomeText.setText(String.valueOf(userCard.getData().getUinfo().getReceive()));
        sendText.setText(String.valueOf(userCard.getData().getUinfo().getSend()));
        // Draws the button from the isFollowed value passed into show2, before any network result
        // arrives.
        refreshFollowButton();
        // The super-level follow path in onFollowClicked goes through IMViewModel and never
        // updates the button directly, so this observer is what reflects that result. Its lifetime
        // follows the activity passed as context, not the dialog.
        if (isSuperLv) {
            imViewModel.followed.observe((LifecycleOwner) context, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isFollow) {
                    onFollowChanged(isFollow);
                }

                public void onFollowChanged(@Nullable Boolean isFollow) {
                    isFollowed = isFollow;
                    refreshFollowButton();
                }
            });
        }
        // observeEvent is used for the closure result, which only anchors can trigger from
        // showMoreMenu.
        if (isAnchor) {
            imViewModel.closureResult.observeEvent((LifecycleOwner) context, new Observer<ClosureLiveRoomModel>() {
                @Override
                public void onChanged(@Nullable ClosureLiveRoomModel closureLiveRoomModel) {
                    handleClosure(closureLiveRoomModel);
                }

                public void handleClosure(@Nullable ClosureLiveRoomModel closureLiveRoomModel) {
                    // errCode 0 means success. Any other code shows the server message, or the
                    // no-network string when that message is empty.
                    if (closureLiveRoomModel.errCode == 0) {
                        ToastUtils.show(context,context.getResources().getString(R.string.closure_room_success));
                    } else {
                        ToastUtils.show(context,TextUtils.isEmpty(closureLiveRoomModel.errMsg) ? context.getResources().getString(R.string.no_net) : closureLiveRoomModel.errMsg);
                    }
                }

            });
        }
        // The guard count is compared as the string "0". A null number therefore takes the else
        // branch, as does "00".
        if ("0".equals(guardModel.getData().getNumber())) {
            guardNumText.setText(context.getString(R.string.no_guard));
            guardBg.setBackgroundResource(R.drawable.ic_today_guard_null);
        } else {
            guardBg.setBackgroundResource(R.drawable.ic_today_guard);
            // A space is added after the formatted count. The star's avatar is loaded only when
            // the count is not "0".
            guardNumText.setText(context.getString(R.string.guard_num, guardModel.getData().getNumber()) + " ");
            Glide.with(context)
                    .load(guardModel.getData().getStar().getUinfo().getAvatar())
                    .apply(new RequestOptions().placeholder(avatar_placeholder).error(avatar_placeholder).dontAnimate())
                    .into(guardIcon);
        }
    }

    /**
     * Builds an action sheet whose entries depend on the role flags. The card itself is dismissed
     * by onClick right after this sheet is shown. Every server action checks the network first,
     * and on failure it shows a toast and returns without closing the sheet.
     */
    private void showMoreMenu() {
        AlertDialogBuilder.ActionDialogBuilder actionBuilder = new AlertDialogBuilder.ActionDialogBuilder(context);
        // The manager toggle appears only in the stream scene. It offers removal when the target
        // already has manager level and adding otherwise.
        if (isInStream) {
            if (isManagerLv) {//移除房管
                actionBuilder.addFirstItem(context.getResources().getString(R.string.manager_cancel_channel_manager), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkUtil.isNetworkConnected(context)) {
                            Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imViewModel.removeManager(userCard.getData().getUinfo().getUid());
                        dialog.dismiss();
                    }
                });
            } else {
                actionBuilder.addFirstItem(context.getResources().getString(R.string.manager_setting_channel_manager), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkUtil.isNetworkConnected(context)) {
                            Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imViewModel.addManager(userCard.getData().getUinfo().getUid());
                        dialog.dismiss();
                    }
                });
            }
        }
        // Anchors and stream-scene viewers get a mute or unmute entry that follows the target's
        // current forbid flag.
        if (isAnchor || isInStream) {
            if (userCard.getData().isForbid()) {
                actionBuilder.addSecondItem(context.getResources().getString(R.string.dont_speak), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkUtil.isNetworkConnected(context)) {
                            Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imViewModel.cancelForbidSpeak(userCard.getData().getUinfo().getUid());
                        dialog.dismiss();
                    }
                });
            } else {
                actionBuilder.addSecondItem(context.getResources().getString(R.string.manager_setting_channel_slient), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkUtil.isNetworkConnected(context)) {
                            Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imViewModel.forbidSpeak(userCard.getData().getUinfo().getUid());
                        dialog.dismiss();
                    }
                });
            }
        }
        // Admins who are not in the super-level case get the same mute toggle, using the same
        // IMViewModel calls.
        if (isAdmin && !isSuperLv) {//房管禁言
            if (userCard.getData().isForbid()) {
                actionBuilder.addSecondItem(context.getResources().getString(R.string.dont_speak), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkUtil.isNetworkConnected(context)) {
                            Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imViewModel.cancelForbidSpeak(userCard.getData().getUinfo().getUid());
                        dialog.dismiss();
                    }
                });
            } else {
                actionBuilder.addSecondItem(context.getResources().getString(R.string.manager_setting_channel_slient), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkUtil.isNetworkConnected(context)) {
                            Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imViewModel.forbidSpeak(userCard.getData().getUinfo().getUid());
                        dialog.dismiss();
                    }
                });
            }
        }
        // The report entry is always offered. It opens a second sheet whose type argument chooses
        // the live-room options.
        actionBuilder.addThirdItem(context.getResources().getString(R.string.page_more_report), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!NetworkUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                //1：为房间内的，2：为房间外的
                if (isSuperLv) {
                    showReportMenu("1");
                } else {
                    showReportMenu("2");
                }
                dialog.dismiss();
            }
        });
        // Closing the room is offered only when the viewer is an anchor and the caller passed the
        // owner flag. The result comes back through the closureResult observer in fillData.
        if (isAnchor && isRoomOwner) {
            actionBuilder.addFourthItem(context.getResources().getString(R.string.closure_room), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!NetworkUtil.isNetworkConnected(context)) {
                        Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AppRouter.openClosureRoom(userCard.getData().getUinfo().getUid());
                    dialog.dismiss();
                }
            });
        }
        // Cancel only closes the sheet and makes no server call.
        actionBuilder.addCancelItem(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        actionBuilder.create().show();
    }

    /**
     * Shows the violation categories and sends each choice through imViewModel.reportRoom.
     * isSuperLv chooses which pair of code strings goes with each category. Unlike the other
     * menus, these entries make no network check before reporting.
     */
    private void showReportMenu(final String type) {
        AlertDialogBuilder.ActionDialogBuilder actionBuilder = new AlertDialogBuilder.ActionDialogBuilder(context);
        actionBuilder.addFirstItem(context.getResources().getString(R.string.avater_violation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The second and third arguments depend on isSuperLv: "1" with "1" for the
                // super-level case, otherwise "2" with "8". The last argument is always empty.
                if (isSuperLv) {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "1", "1", "");
                } else {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "2", "8", "");
                }
                dialog.dismiss();
            }
        });
        actionBuilder.addSecondItem(context.getResources().getString(R.string.nickname_signature_violation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isSuperLv) {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "1", "2", "");
                } else {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "2", "10", "");
                }
                dialog.dismiss();
            }
        });
        // The speech-violation entry exists only outside the super-level case.
        if (!isSuperLv) {
            actionBuilder.addThirdItem(context.getResources().getString(R.string.speak_violation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "2", "9", "");
                    dialog.dismiss();
                }
            });
        }
        // Type "1" adds two live-room entries. Callers pass "1" only when isSuperLv is set.
        if (type.equals("1")) {//房间内
            actionBuilder.addFourthItem(context.getResources().getString(R.string.live_violation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This entry sends no report. It closes the sheet and fires roomClosedEvent on
                    // the shared LiveRoomViewModel.
                    dialog.dismiss();
                    liveRoomViewModel.roomClosedEvent.call();
                }
            });
            actionBuilder.addFifthItem(context.getResources().getString(R.string.live_post_violation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    imViewModel.reportRoom(userCard.getData().getUinfo().getUid(), "1", "4", "");
                    dialog.dismiss();
                }
            });
        }
        actionBuilder.addCancelItem(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        actionBuilder.create().show();
    }

    /**
     * "2" means follow, and any other string means unfollow. Super-level viewers go through
     * IMViewModel (refreshRoom or unfollowAnchor), while others use FollowActionService, which
     * updates the button from its own callbacks.
     */
    public void onFollowClicked(String type) {
        if (isSuperLv) {
            if (type.equals("2")) {
                imViewModel.refreshRoom(userCard.getData().getUinfo().getUid());
            } else {
                imViewModel.unfollowAnchor(userCard.getData().getUinfo().getUid());
            }
        } else {
            if (type.equals("2")) {
                followUser(userCard.getData().getUinfo().getUid());
            } else {
                unfollowUser(userCard.getData().getUinfo().getUid());
            }
        }
    }

    /**
     * Sends each registered view's tap to its action by id. Most profile and action paths check
     * the network first and return early with a toast while it is offline.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dialog.dismiss();
        } else if (id == R.id.iv_card_close) {
            dialog.dismiss();
        } else if (id == R.id.iv_card_warn) {
            // The sheet is shown before the card is dismissed. It stands as its own dialog built
            // from context, so dismissing the card does not close it.
            showMoreMenu();
            dialog.dismiss();
        } else if (id == R.id.riv_fans_icon) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            // When AppUtils.isXiangqin() is true, the top supporter's home page always opens.
            // Otherwise it opens only outside the stream scene, and inside it a toast appears and
            // the card stays open.
            if (AppUtils.isXiangqin()) {
                if (userCard.getData().getGiftranklist().size() > 0) {
                    AppRouter.openUserHome(String.valueOf(userCard.getData().getGiftranklist().get(0).getUid()));
                    dialog.dismiss();
                }
            } else {
                if (isInStream) {
                    Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                } else {
                    if (userCard.getData().getGiftranklist().size() > 0) {
                        AppRouter.openUserHome(String.valueOf(userCard.getData().getGiftranklist().get(0).getUid()));
                        dialog.dismiss();
                    }
                }
            }
        } else if (id == R.id.btn_card_aite) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            // The @ text is posted 50 ms later, so it runs after the dismiss below has been
            // issued. InputEvent carries type 4 and the nickname with a space on each side.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // In the stream scene the same input event goes to both the stream and live
                    // controller view models. Elsewhere only the live controller gets it.
                    if(isInStream){
                        streamControllerViewModel.uiCommands.post(new InputEvent(4, "@ " + userCard.getData().getUinfo().getNick() + " "));
                    }
                    liveControllerViewModel.uiCommands.post(new InputEvent(4, "@ " + userCard.getData().getUinfo().getNick() + " "));
                }

            }, 50);
            dialog.dismiss();
        } else if (id == R.id.btn_card_follow) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            // Turns the current state into the onFollowClicked code: followed sends "1" to
            // unfollow, and not followed sends "2" to follow.
            if (isFollowed) {
                onFollowClicked("1");
            } else {
                onFollowClicked("2");
            }
        } else if (id == R.id.rl_card_home) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            // The profile tap opens the card user's home page under the same isXiangqin and
            // stream-scene rules as the supporter avatar.
            if (AppUtils.isXiangqin()) {
                AppRouter.openUserHome(String.valueOf(userCard.getData().getUinfo().getUid()));
                dialog.dismiss();
            } else {
                if (isInStream) {
                    Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                } else {
                    AppRouter.openUserHome(String.valueOf(userCard.getData().getUinfo().getUid()));
                    dialog.dismiss();
                }
            }
        } else if (id == R.id.rl_card_home_me) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            // The own-card home entry opens the page without dismissing the card, unlike the other
            // home paths.
            if (AppUtils.isXiangqin()) {
                AppRouter.openUserHome(String.valueOf(userCard.getData().getUinfo().getUid()));
            } else {
                if (isInStream) {
                    Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                } else {
                    AppRouter.openUserHome(String.valueOf(userCard.getData().getUinfo().getUid()));
                }
            }
        } else if (id == R.id.riv_user_icon) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                Toast.makeText(context, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            if (AppUtils.isXiangqin()) {
                AppRouter.openUserHome(String.valueOf(userCard.getData().getUinfo().getUid()));
                dialog.dismiss();
            } else {
                if (isInStream) {
                    Toast.makeText(context, context.getResources().getString(R.string.dont_see_page), Toast.LENGTH_SHORT).show();
                } else {
                    AppRouter.openUserHome(String.valueOf(userCard.getData().getUinfo().getUid()));
                    dialog.dismiss();
                }
            }
        } else if (id == R.id.rl_guard) {
            // Opens the guard list without a network check, passing 1 in the stream scene and 0
            // otherwise.
            AppRouter.openGuardList(userCard.getData().getUinfo().getUid(),isInStream?1:0);
        }
    }

    /**
     * Follows through FollowActionService with the source tag "room". A null uid does nothing.
     */
    public void followUser(String uid) {

        if (uid != null) {
            // The button is updated only in the callbacks, so repeated taps before a reply send
            // repeated requests.
            FollowActionService.getInstance().follow(null, uid, "room", new ResultListener<FollowResponseModel>() {
                @Override
                public void onSuccess(String tag, FollowResponseModel data) {
                    // A reply whose data flag is false changes nothing and shows no toast.
                    if (data.data) {
                        isFollowed = true;
                        refreshFollowButton();
                        ToastUtils.show(context, R.string.follow_success_toast);
                    }
                }

                @Override
                public void onError(String from, String errorCode, String error) {
                    ToastUtils.show(context,error);
                    isFollowed = false;
                    refreshFollowButton();
                }
            });
        }
    }

    /**
     * Mirrors followUser for unfollowing. It sends no source tag, and a null uid does nothing.
     */
    public void unfollowUser(String uid) {
        if (uid != null) {
            FollowActionService.getInstance().unfollow(null, uid,
                    new ResultListener<FollowResponseModel>() {
                        @Override
                        public void onSuccess(String tag, FollowResponseModel data) {

                            // Only a true data flag clears the follow state. A false reply leaves
                            // the button unchanged.
                            if (data.data) {
                                isFollowed = false;
                                ToastUtils.show(context, R.string.deletefollow_success_toast);
                                refreshFollowButton();
                            }
                        }

                        @Override
                        public void onError(String from, String errorCode, String error) {
                            ToastUtils.show(context,error);
                            isFollowed = true;
                            refreshFollowButton();
                        }
                    });
        }
    }

    /**
     * Redraws only the follow button's text and colour from isFollowed. It is called after every
     * change to that field.
     */
    public void refreshFollowButton() {
        if (isFollowed) {
            followButton.setText(context.getResources().getString(R.string.has_follow));
            followButton.setTextColor(context.getResources().getColor(R.color.c_353535));
        } else {
            followButton.setTextColor(context.getResources().getColor(R.color.c_eb6f24));
            followButton.setText(context.getResources().getString(R.string.add_follow));
        }
    }

}
