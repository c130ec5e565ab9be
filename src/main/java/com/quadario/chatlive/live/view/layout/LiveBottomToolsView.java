/*
 * Builds the live room's bottom toolbar. Its buttons and several view-model events open share,
 * gift and slot dialogs, or fire controller events for other views to handle. The constructor
 * fetches the view models first. It then inflates the layout and binds click listeners. Next it
 * attaches observers and registers for the host lifecycle. Later steps depend on what earlier ones
 * set. Each dialog is created lazily on first use and then reused. Both window detach and host
 * ON_DESTROY tear the dialogs down. The context must be a FragmentActivity that is also a
 * LifecycleOwner.
 */
package com.quadario.chatlive.live.view.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.CallbackManager;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.tab.InputEvent;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.live.viewmodel.LiveRoomViewModel;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.slot.SlotDialog;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.result.ActivityResult;
import com.quadario.libgift.view.dialog.GiftDialog3;
import com.quadario.libshare.view.share.BottomShareDialog;

/**
 * 底部按钮
 */
public class LiveBottomToolsView extends RelativeLayout implements LifecycleObserver {
    /**
     * Built and configured on the first share click only; later clicks reuse it as is.
     */
    private BottomShareDialog shareDialog;
    private String shareAvatarUrl;
    /**
     * Created in bindClickListeners and handed to the share dialog. The intentResult observer
     * later feeds it activity results.
     */
    private CallbackManager callbackManager;
    private LiveControllerViewModel liveControllerViewModel;
    private LiveRoomViewModel liveRoomViewModel;
    private IMViewModel imViewModel;
    /**
     * Made visible again each time the gift dialog is dismissed.
     */
    private View masterRoomThreeView;
    private GiftDialog3 giftDialog;
    private SlotDialog slotDialog;
    private View switchHdView;
    private ImageView slotButton;

    public LiveBottomToolsView(Context context) {
        this(context, null);
    }

    public LiveBottomToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * View models must be fetched before initView, because the listeners and observers it installs
     * dereference them.
     */
    public LiveBottomToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewModels(context);
        initView(context);
    }

    private void initViewModels(Context context) {
        // These casts need the host context to be a FragmentActivity; any other context throws
        // ClassCastException here.
        liveControllerViewModel = ViewModelHelper.getViewModel((FragmentActivity)context, LiveControllerViewModel.class);
        imViewModel = ViewModelHelper.getViewModel((FragmentActivity)context, IMViewModel.class);
        liveRoomViewModel = ViewModelHelper.getViewModel((FragmentActivity)context, LiveRoomViewModel.class);
    }

    public void initView(Context context) {
        inflate(context, R.layout.pl_live_layout_bottom_tools, this);
        bindClickListeners(context);
        observeData(context);

        // Registration comes last, so onDestroy can only run once the dialogs' owning fields
        // exist.
        registerLifecycleObserver();
    }

    /**
     * Runs after bindClickListeners, so switchHdView is already assigned when the room-info
     * observer first fires.
     */
    private void observeData(final Context context) {
        liveControllerViewModel.errorEvent.observeEvent((LifecycleOwner) context, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                showGiftDialog(1, null);
            }
        });


        imViewModel.retryEvent.subscribe((LifecycleOwner) context, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // A null retry value falls back to tab 1. Non-null values are filtered to 1 or 3
                // in showGiftDialog.
                if (integer == null) integer = 1;
                showGiftDialog(integer, null);
            }

        });

        // The message is only used as the slot dialog's creation argument if no slot dialog exists
        // yet.
        imViewModel.statusMessage.observeEvent((LifecycleOwner) context, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                showSlotDialog(context, msg);
            }
        });


        liveControllerViewModel.getRoomInfo().observe((LifecycleOwner) context, new Observer<RoomInfoModel>() {
            @Override
            public void onChanged(RoomInfoModel model) {
                // The HD switch becomes visible once pull_sd_addr is non-empty; nothing in this
                // class hides it again.
                if (!TextUtils.isEmpty(((RoomInfoModel) model).data.roominfo.pull_sd_addr)) {
                    switchHdView.setVisibility(VISIBLE);
                }
            }
        });

        // With a non-null member, the gift dialog targets that member's uid instead of the room
        // id.
        imViewModel.partyMember.subscribe((LifecycleOwner) context, new Observer<PartyRoomInfo.PartyMemberBean>() {
            @Override
            public void onChanged(@Nullable PartyRoomInfo.PartyMemberBean bean) {
                showGiftDialog(1, bean);
            }
        });
    }


    private void bindClickListeners(final Context context) {
        View masterRoomChatView = findViewById(R.id.rl_master_room_chat);
        View roomBoxView = findViewById(R.id.iv_room_box);
        View roomShareView = findViewById(R.id.iv_room_share);
        View roomGiftView = findViewById(R.id.iv_room_gift);
        switchHdView = findViewById(R.id.iv_switch_hd);
        slotButton = findViewById(R.id.iv_room_slot);
        masterRoomThreeView = findViewById(R.id.rl_master_room_three);

        roomBoxView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                liveControllerViewModel.joinEvent.call();
            }
        });


        callbackManager = CallbackManager.Factory.create();

        roomShareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view4) {
                HostInfo hostInfo = liveControllerViewModel.getHostInfo().getValue(); //主播信息
                RoomInfoModel model = liveControllerViewModel.getRoomInfo().getValue();
                String shareUrl = model.data.roominfo.shareUrl;
                // Prefers the host photo and falls back to the avatar when the photo is empty. The
                // chosen URL only reaches the dialog on the click that builds it.
                if (TextUtils.isEmpty(hostInfo.getPhoto())) {
                    shareAvatarUrl = hostInfo.getAvatar();
                } else {
                    shareAvatarUrl = hostInfo.getPhoto();
                }
                String title = hostInfo.getNick();

                // Avatar, description, URL and title are baked in on this first build. Later
                // clicks reuse the same dialog and its contents.
                if (shareDialog == null) {
                    shareDialog = new BottomShareDialog.Builder(getContext())
                            .setListener(new BottomShareDialog.Builder.OnShareListener() {
                                @Override
                                public void onShared(String type) {
                                    String anchorId = liveControllerViewModel.getHostInfo().getValue().getUid();
                                    imViewModel.shareRoom(type, anchorId);
                                }

                                @Override
                                public void onShareFinished() {

                                }
                            })
                            .setChatTarget(liveControllerViewModel.getRoomId())
                            .show3(true, shareAvatarUrl, getResources().getString(R.string.share_new_content), shareUrl, String.format(getResources().getString(R.string.share_new_title), title), callbackManager);

                }
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                }
            }
        });


        masterRoomChatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputEvent chatEvent = new InputEvent(1, null);
                liveControllerViewModel.uiCommands.postEvent(chatEvent);
            }
        });

        roomGiftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showGiftDialog(1, null);
            }
        });


        switchHdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                liveControllerViewModel.hostEvent.call();
            }
        });

        // Hands every activity result to the CallbackManager, so share flows started from the
        // share dialog receive their results.
        liveControllerViewModel.intentResult.observeEvent((LifecycleOwner) getContext(), new Observer<ActivityResult>() {
            @Override
            public void onChanged(@Nullable ActivityResult activityResult) {
                callbackManager.onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
            }
        });


        slotButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view4) {
                showSlotDialog(context, liveControllerViewModel.getRoomId());
            }
        });
    }



    /**
     * 显示礼物框
     */
    public void showGiftDialog(final int tabType, PartyRoomInfo.PartyMemberBean bean) {
        // The gift target is the member's uid when a member is given, otherwise the room id. An
        // empty target aborts without showing anything.
        final String anchorId;
        if (bean != null)
            anchorId = bean.uid;
        else
            anchorId = liveControllerViewModel.getRoomId();

        if(TextUtils.isEmpty(anchorId))
            return;

        // Created once with the first anchor. The dismiss listener restores masterRoomThreeView
        // and posts true on boolResult. onDrawClick keeps the anchorId of the call that created
        // the dialog.
        if (giftDialog == null) {
            giftDialog = new GiftDialog3(getContext(), true, anchorId, bean, liveControllerViewModel.getRoomId());
            giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    masterRoomThreeView.setVisibility(VISIBLE);
                    imViewModel.boolResult.postEvent(true);
                }
            });
            giftDialog.setListener(new GiftDialog3.GiftDialogListener() {
                @Override
                public void onDrawClick() {
                    showSlotDialog(getContext(), anchorId);
                }

                @Override
                public void onDrawHelpClick() {
                    PkViewFactory.createPlayExplainDialog(getContext()).show();
                }
            });
        }

        // Any tab other than 1 or 3 becomes 1. For example, a retry value of 2 opens tab 1, while
        // 3 stays 3.
        if (!giftDialog.isShowing()) {
            int tab = tabType;
            if(tab != 1 && tab != 3) {
                tab = 1;
            }
            // Re-targets the reused dialog on every show, so a later call with a different member
            // or room is honoured.
            giftDialog.setAnchor(anchorId, bean);
            giftDialog.setCurrentTab(tab);
            giftDialog.show();
        }
    }

    /**
     * Nulling the fields lets a later onDestroy skip them and makes the next show rebuild the
     * dialogs. The slot dialog is released before it is dismissed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }

        if(slotDialog != null) {
            slotDialog.release();
            slotDialog.dismiss();
            slotDialog = null;
        }
    }

    /**
     * 注册生命周期Observer
     */
    private void registerLifecycleObserver() {
        // A host that is not an AppCompatActivity gets no ON_DESTROY callback and relies on window
        // detach alone for teardown.
        Activity activity = (Activity) this.getContext();
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        ((AppCompatActivity) activity).getLifecycle().addObserver(this);
    }

    /**
     * Same teardown as onDetachedFromWindow. Whichever runs second finds null fields and does
     * nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        if(slotDialog != null) {
            slotDialog.release();
            slotDialog.dismiss();
            slotDialog = null;
        }
    }

    /**
     * The string is used only when the dialog is first created. Later calls show the existing
     * dialog whatever s is.
     */
    private void showSlotDialog(Context context, String s) {
        if(slotDialog == null) {
            slotDialog = PkViewFactory.createSlotDialog(context, s);
        }
        if(!slotDialog.isShowing()) {
            slotDialog.show();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden slot button takes no space in the toolbar.
     */
    public void setSlotVisible(boolean isSlotVisible) {
        if(isSlotVisible) {
            slotButton.setVisibility(VISIBLE);
        } else {
            slotButton.setVisibility(GONE);
        }
    }
}
