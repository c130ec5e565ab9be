/*
 * Runs a viewer's live room screen: it reads the room id ("uid"), a push URL and a source tag from
 * the launching intent, starts playback, and reacts to room events until the viewer leaves or the
 * room ends. onCreate must call initViewModels, initViews, observeViewModels and initRoomData in
 * that order, because the player view needs liveRoomViewModel and the data requests answer through
 * observers registered beforehand. Room info picks the HD or SD pull address and loads the poster
 * once. Eight room-socket observers (status, gift, switch, ban, unban, admin add or revoke,
 * headcount) are added in observeViewModels and removed in onDestroy. PK enter-room data can show
 * the slot, replay a lucky score, or join a party channel, which leads into the camera and
 * microphone permission flow.
 */
package com.quadario.chatlive.live.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.base.view.layout.EnterRoomForegroundView;
import com.quadario.chatlive.base.view.layout.GiftBannerLayout;
import com.quadario.chatlive.base.view.layout.MessageInputLayout;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.holder.PartyMemberHolder;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.RoomAddAdmin;
import com.quadario.chatlive.biz2.model.im.RoomForbid;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.RoomNumber;
import com.quadario.chatlive.biz2.model.im.RoomRevokeAdmin;
import com.quadario.chatlive.biz2.model.im.RoomStatus;
import com.quadario.chatlive.biz2.model.im.RoomSwitch;
import com.quadario.chatlive.biz2.model.im.RoomUnForbid;
import com.quadario.chatlive.biz2.model.im.pk.PkEnterRoomInfo;
import com.quadario.chatlive.biz2.model.im.slot.LuckyBroadcastModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.util.flag.SwitchState;
import com.quadario.chatlive.guard.viewmodel.OpenGuardViewModel;
import com.quadario.chatlive.live.view.layout.BasePlayerView;
import com.quadario.chatlive.live.view.layout.LiveFixInteractionLayout;
import com.quadario.chatlive.live.view.layout.LiveRightMenuLayout;
import com.quadario.chatlive.live.view.layout.StreamClearLayout;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.live.viewmodel.LiveRoomViewModel;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.party.helper.RoleHelper;
import com.quadario.chatlive.party.view.dialog.PartyMemberIncomeDialog;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.view.PkVideoLayoutHelper;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.EnterGifLayout;
import com.quadario.chatlive.util.NotificationHelper;
import com.quadario.chatlive.util.ScreenshotHelper;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.libgift.animator.CanvasTextureView;
import com.quadario.libgift.animator.GiftAnimationListener;
import com.quadario.libgift.view.GiftInfoHelper;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libshare.ShareManager;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.HashMap;

@Route(path = "/both_live_steam/live_room_activity")
public class LiveRoomActivity extends BaseLiveStreamActivity{

    /**
     * Shared by the error-message events of both liveControllerViewModel and imViewModel; the
     * posted string is shown unchanged.
     */
    Observer<String> toastMessageObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String message) {
            ToastUtils.show(LiveRoomActivity.this, message);
        }
    };
    /**
     * Expects a non-null string resource id, since it is unboxed with intValue before getString.
     */
    Observer<Integer> toastResIdObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer resId) {
            ToastUtils.show(LiveRoomActivity.this, getString(resId.intValue()));
        }
    };

    private BasePlayerView playerView;
    private RelativeLayout controllerLayout;
    private ImageView closeMasterPlayView;
    private EnterGifLayout enterGifLayout;
    private MessageInputLayout roomMessageLayout;
    private ImageView posterView;
    /**
     * Set on the first call to loadCoverImage, so the poster is requested once per activity even
     * though room info can arrive again after status or switch events.
     */
    private boolean coverLoaded = false;

    private LiveRoomViewModel liveRoomViewModel;
    private PartyLiveViewModel partyLiveViewModel;
    private IMViewModel imViewModel;
    private LiveControllerViewModel liveControllerViewModel;
    private OpenGuardViewModel openGuardViewModel;
    /**
     * Built lazily on the first show_user_card event and reused afterwards, so a second card is
     * not stacked while one is showing.
     */
    private UserCardDialog.Builder userCardDialog;

    private TextView masterRoomChatIdView;
    private DrawerLayout drawerLayout;
    private StreamClearLayout streamClearLayout;
    private LiveRightMenuLayout rightMenuLayout;
    private View measuredView;
    private LiveFixInteractionLayout fixInteractionLayout;
    private PkBizViewModel pkViewModel;
    private View networkErrorView;
    private CanvasTextureView animationContainer;
    /**
     * Taken from the "pushurl" extra and blanked in onCreate unless the stored video quality is
     * "hd".
     */
    private String pushUrl;
    /**
     * Set at the start of observeViewModels; onBackPressed uses it for the three-minute rule and
     * onDestroy turns it into the viewing duration.
     */
    private long startTime;
    private String fromSource;
    private com.tbruyelle.rxpermissions2.RxPermissions permissionHelper;
    private final String TAG = "LiveRoomActivity";
    /**
     * Holds the single subscription made in checkPermissionsAndStart.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Each item pushed here starts one combined permission request through the transformer
     * subscribed in checkPermissionsAndStart.
     */
    private io.reactivex.subjects.PublishSubject permissionSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Only used as the item pushed into permissionSubject by onPermissionReady.
     */
    private final Object lock = new Object();
    private GiftBannerLayout giftBannerLayout;
    private ScreenshotHelper screenshotHelper;
    /**
     * Headcount shown on the end page; written by the room-info observer and by
     * roomNumberObserver, whichever ran last.
     */
    private String personNum;
    /**
     * Request code for the system app-details screen opened when permissions are denied without a
     * rationale.
     */
    public static final int REQUEST_CODE_APP_SETTINGS = 16061;
    /**
     * Request code used by ScreenshotHelper; onActivityResult forwards only this code to it.
     */
    public static final int REQUEST_CODE_SCREENSHOT = 16070;
    private PkVideoLayoutHelper pkLayout;

    /**
     * Called when a gift animation starts; the banner view is looked up on first use and then
     * filled and shown.
     */
    private void showGiftBanner(RoomGift gift){
        if (giftBannerLayout == null){
            giftBannerLayout = findViewById(R.id.giftBannerLayout);
        }
        giftBannerLayout.setData(gift);
        giftBannerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏礼物栏
     */
    private void hideGiftBanner(){
        // A null banner means no gift animation has started yet, so there is nothing to hide.
        if (giftBannerLayout != null){
            giftBannerLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stream id must be set before anything below calls getStreamId, including the
        // analytics report and room data requests.
        setStreamId(getIntent().getStringExtra("uid"));
        // Paired with pkManager.unregister in onDestroy.
        config.pkManager.register();
        setContentView(R.layout.pl_live_activity_live_room);
        // Paired with turnOff in onDestroy.
        SwitchState.getInstance().turnOn();
        pushUrl=getIntent().getStringExtra("pushurl");
        fromSource = getIntent().getStringExtra("fromSource");
        // Any stored quality other than "hd" empties the push URL, so playback starts with an
        // empty path and the real address comes later from room info; for example a stored "sd"
        // gives "".
        if(!AppPreferences.getInstance().getString(StorageKey.VIDEO_QUALITY).equals("hd")){
            pushUrl="";
        }
        // Uses fromSource, so it must follow the read of that extra.
        reportLiveCardClick();

        // initViews needs liveRoomViewModel for the player, and observeViewModels needs both the
        // views and imViewModel's room id.
        initViewModels();
        initViews();
        observeViewModels();
        setRoomIdText(getStreamId());

        initRoomData();

        // Both calls get the same possibly empty push URL; the room-info observer later switches
        // to the pull address through playStream.
        liveRoomViewModel.startPlayback(pushUrl);
        liveRoomViewModel.changeVideoPath(pushUrl);
        // Created after setContentView, so the helper can work on the inflated layout, and given
        // savedInstanceState for restoring.
        pkLayout=new PkVideoLayoutHelper(this);
        pkLayout.init(savedInstanceState);

        LiveRoomTracker.instance.onCreate();
    }

    /**
     * Sends a "liveCardClick" analytics event keyed by room id and the source that opened the
     * room.
     */
    private void reportLiveCardClick(){
        HashMap<String, String> map = new HashMap<>();
        map.put("roomID",getStreamId());
        map.put("fromSource",fromSource);
        UmengAnalytics.getInstance().onEventWithUid(this, "liveCardClick", map);

    }

    /**
     * Fills the master_room_chat_id format string with the stream id.
     */
    private void setRoomIdText(String streamId) {
        masterRoomChatIdView.setText(String.format(getResources().getString(R.string.master_room_chat_id), streamId));
    }

    /**
     * Both calls from the room-info observer pass true, so a new pull address is applied and
     * played at once.
     */
    private void playStream(String pullUrl, boolean playRightNow) {
        liveRoomViewModel.changeVideoPath(pullUrl);
        liveRoomViewModel.setVideoPathIfChanged(pullUrl, playRightNow);
    }

    /**
     * Fires the requests whose answers arrive through observers already registered: fetchRoomInfo
     * feeds the room-info observer, and pkInfo.enterRoom feeds enterRoomLiveData.
     */
    private void initRoomData() {
        imViewModel.scheduleJoin();
        imViewModel.checkFollow(getStreamId());
        imViewModel.loadSysMessages(getStreamId(), "user");
        liveControllerViewModel.fetchRoomInfo(getStreamId());
        // setRoomId receives the intent's fromSource, not the stream id.
        liveControllerViewModel.setRoomId(fromSource);
        imViewModel.loadUserInfo();
        pkViewModel.getPkInfo().enterRoom(getStreamId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same room id leaves the current room running; a different one, e.g. "123" while
        // "456" plays, finishes this screen and starts a fresh one with the new intent.
        if (intent != null && !intent.getStringExtra("uid").equals(getStreamId())) {
            // 接收到新的房间信息
            finish();
            startActivity(intent);
        }
    }

    private void observeViewModels() {
        // Viewing time is measured from here, after views and view models exist.
        startTime = System.currentTimeMillis();
        liveControllerViewModel.errorMessage.observeEvent(this, toastMessageObserver);
        imViewModel.errorMessage.observeEvent(this, toastMessageObserver);
        imViewModel.toastRes.observeEvent(this, toastResIdObserver);
        // A status text opens a confirm dialog; only pressing OK asks liveControllerViewModel to
        // translate that same message.
        imViewModel.statusText.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String message) {
                com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(LiveRoomActivity.this);
                builder.setMessage(R.string.tran).setCanceledOnTouchOutside(true).setMessageCenter(true).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        liveControllerViewModel.translate(message);
                        dialog.dismiss();
                    }
                });

                com.zhihu.matisse.dialog.ConfirmDialog  alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        });
        // Join and leave events open and close the right-hand drawer menu.
        liveControllerViewModel.joinEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                openDrawerMenu();
            }
        });

        liveControllerViewModel.leaveEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                closeDrawerMenu();
            }
        });

        liveControllerViewModel.getRoomInfo().observe(this, new Observer<RoomInfoModel>() {
            @Override
            public void onChanged(@Nullable final RoomInfoModel roomInfoModel) {
                if (AppPreferences.getInstance().getString(StorageKey.VIDEO_QUALITY).equals("hd")) {
                    if(!TextUtils.isEmpty(roomInfoModel.data.roominfo.pullAddr)){
                        playStream(roomInfoModel.data.roominfo.pullAddr, true);
                        loadCoverImage(roomInfoModel);
                    }
                } else {
                    String pull_sd_addr = roomInfoModel.data.roominfo.pull_sd_addr;
                    if(TextUtils.isEmpty(pull_sd_addr)){
                        pull_sd_addr = roomInfoModel.data.roominfo.pullAddr;
                    }
                    if(!TextUtils.isEmpty(pull_sd_addr)){
                        playStream(pull_sd_addr, true);
                        loadCoverImage(roomInfoModel);
                    }

                }
                // Updated on every room-info value, even when no stream address was usable.
                personNum=String.valueOf(roomInfoModel.data.roominfo.personnum);

            }
        });


        liveRoomViewModel.getResumeEvent().observeState(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
            }
        });

        liveRoomViewModel.getStartEvent().observeState(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
            }
        });
        // A stall is reported as a "liveRoomPage" event with streamFail set to "1".
        liveRoomViewModel.getStallEvent().observeState(this,new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                HashMap<String, String> map = new HashMap<>();
                map.put("streamFail", "1");
                map.put("roomID", imViewModel.getRoomId());
                map.put("fromSource",liveControllerViewModel.roomId);
                UmengAnalytics.getInstance().onEventWithUid(LiveRoomActivity.this, "liveRoomPage", map);
            }
        });
        liveRoomViewModel.getFirstFrameEvent().observeState(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
            }
        });

        // Following happens on both paths: directly when notifications are on, or through the
        // notification dialog, whose buttons also call followAnchor.
        imViewModel.refreshEvent.observeState(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                if(!NotificationHelper.isNotificationEnabled(LiveRoomActivity.this)){
                    showNotificationDialog();
                }else{
                    imViewModel.followAnchor();
                }

            }
        });

        // A socket error is reported as a "liveRoomPage" event with chatFail set to "1".
        imViewModel.socketError.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                HashMap<String, String> map = new HashMap<>();
                map.put("chatFail", "1");
                map.put("roomID", imViewModel.getRoomId());
                map.put("fromSource",liveControllerViewModel.roomId);
                UmengAnalytics.getInstance().onEventWithUid(LiveRoomActivity.this, "liveRoomPage", map);
            }
        });
        // On a successful join, the quitEvent is fired.
        imViewModel.joinSuccess.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                imViewModel.quitEvent.call();
            }
        });

        openGuardViewModel.loadGuardInfo(getStreamId());

        // The eight socket observers are attached to the socket returned for
        // imViewModel.getRoomId(); onDestroy removes them by looking the socket up with the same
        // id, so that id must not change in between.
        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).roomStatusEvent.addObserver(roomStatusObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).giftEvent.addObserver(giftObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).roomSwitchEvent.addObserver(roomSwitchObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).forbidEvent.addObserver(forbidObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).unForbidEvent.addObserver(unForbidObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).addAdminEvent.addObserver(addAdminObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).revokeAdminEvent.addObserver(revokeAdminObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).roomNumberEvent.addObserver(roomNumberObserver);


        // This is the single capture on room close. Its callback hands the path both to titleEvent
        // and to the room report. Below API 21 nothing is captured or reported.
        liveRoomViewModel.roomClosedEvent.observeState(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Built once on the first room-close event and reused; onPause stops it and
                    // onDestroy releases it.
                    if (screenshotHelper == null) {
                        screenshotHelper = new ScreenshotHelper.Builder(getApplication())
                                .build(REQUEST_CODE_SCREENSHOT);
                    }
                    // The callback is set again on each close event before capturing, so the
                    // latest one receives the bitmap and path.
                    screenshotHelper.setCallback(new ScreenshotHelper.Callback() {
                        @Override
                        public void onScreenshot(final Bitmap bitmap, final String path) {
                            liveControllerViewModel.titleEvent.postEvent(path);
                            liveRoomViewModel.reportRoomEvent(path);
                        }
                    });
                    screenshotHelper.capture(LiveRoomActivity.this);
                }
            }
        });

        // A URL from liveRoomViewModel is sent as a room report for this stream id.
        liveRoomViewModel.urlEvent.observeState(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                imViewModel.reportRoom(getStreamId(), "1","3",url);

            }
        });



        // Three independent checks, each needing data to be non-null: a PK with status 1 sets the
        // language and loads ranks; an lbj with status 1 shows the slot; a party object enters the
        // party channel.
        pkViewModel.getPkInfo().enterRoomLiveData.observeState(this, new Observer<PkEnterRoomInfo>() {
            @Override
            public void onChanged(@Nullable PkEnterRoomInfo pkEnterRoomInfo) {
                if (pkEnterRoomInfo.data != null && pkEnterRoomInfo.data.pk != null &&  pkEnterRoomInfo.data.pk.status == 1) {
                    pkViewModel.setLanguage(pkEnterRoomInfo.data.pk.channelid);
                    pkViewModel.loadRankList(pkEnterRoomInfo.data.pk.channelid);
                }
                if (pkEnterRoomInfo.data != null && pkEnterRoomInfo.data.lbj != null && pkEnterRoomInfo.data.lbj.status == 1){
                    fixInteractionLayout.setIsShowSlot(true);
                    // Only a positive luck score is replayed as a lucky broadcast; 0 or less just
                    // shows the slot.
                    if (pkEnterRoomInfo.data.lbj.luck_score > 0){
                        LuckyBroadcastModel luckyBroadcastModel = new LuckyBroadcastModel();
                        luckyBroadcastModel.score = pkEnterRoomInfo.data.lbj.luck_score;
                        SocketClient.getInstance().slotEvents.luckyEvent.post(luckyBroadcastModel);
                    }
                }
                if (pkEnterRoomInfo.data != null && pkEnterRoomInfo.data.party != null) {
                    partyLiveViewModel.setLanguage(pkEnterRoomInfo.data.party.channelid);
                    // When the party exits, the viewer goes through the camera and microphone
                    // check and applies if it passes.
                    partyLiveViewModel.enterRoom(0,pkEnterRoomInfo.data.party, new PartyLiveViewModel.ExitCallback() {
                        @Override
                        public void onExit() {
                            checkPermissionsAndStart();
                        }
                    }, LiveRoomActivity.this);
                }
            }
        });

        // A holder without a member is ignored, and a new card is not opened while one is visible;
        // the member uid fills both id arguments.
        LiveEventBus.getInstance()
                .get("show_user_card", PartyMemberHolder.class)
                .observe(this, new Observer<PartyMemberHolder>() {
                    @Override
                    public void onChanged(PartyMemberHolder holder) {
                        PartyRoomInfo.PartyMemberBean member = holder.member;
                        if (member == null) {
                            return;
                        }
                        if (userCardDialog == null) {
                            userCardDialog = new UserCardDialog.Builder(LiveRoomActivity.this);
                        }
                        if (!userCardDialog.isShowing()) {
                            userCardDialog.show(member.uid, member.uid, "");
                        }
                    }
                });

        // A closed party channel ends the room the same way as playstatus "0".
        partyLiveViewModel.channelClosedLive.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                showEndPage();
            }
        });
    }

    /**
     * With camera and audio already granted it applies at once. Otherwise the first call
     * subscribes a request for four permissions to permissionSubject and then pushes a trigger;
     * later calls only push another trigger.
     */
    private void checkPermissionsAndStart() {
        if(permissionHelper == null)
            permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(this);

        if(permissionHelper.isGranted(Manifest.permission.CAMERA)&&permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)){
            partyLiveViewModel.requestApply();
        }else{
            // A subscriber already exists from an earlier call, so another trigger reruns the same
            // request without adding a second handler that would duplicate dialogs and applies.
            if(permissionSubject.hasObservers()){
                onPermissionReady();
                return;
            }
            disposables.add(
                    permissionSubject.compose(permissionHelper.ensureEachCombined(
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                                @Override
                                public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                                    Log.d(TAG, permission.toString());
                                    // Storage is asked for too, but camera and audio are enough to apply.
                                    if(permissionHelper.isGranted(Manifest.permission.CAMERA)&&permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)){
                                        partyLiveViewModel.requestApply();
                                    }else if(permission.shouldShowRequestPermissionRationale){
                                        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(LiveRoomActivity.this);
                                        builder.setMessage(getString(R.string.permission_camera_record))
                                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setPositiveButton(getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        checkPermissionsAndStart();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }else{
                                        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(LiveRoomActivity.this);
                                        builder.setMessage(getString(R.string.permission_camera_record))
                                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setPositiveButton(getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // The "package:" URI makes the settings screen open
                                                        // this app's own details page.
                                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                                        // onActivityResult does not re-check permissions for
                                                        // this code; it passes the result to
                                                        // liveControllerViewModel and the share manager like
                                                        // any other result.
                                                        startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS);
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }

                                }
                            })
            );
            // The trigger is pushed after subscribing because a PublishSubject does not replay
            // earlier items to a later subscriber.
            onPermissionReady();
        }
    }

    private void onPermissionReady() {
        // Pushes the lock object as the trigger item; each push starts one combined permission
        // request.
        permissionSubject.onNext(lock);
    }

    /**
     * The poster is decoded at 60% of screen width and height, e.g. 1080×1920 gives 648×1152. It
     * bypasses the memory cache and uses the same drawable as placeholder and error image.
     */
    private void loadCoverImage(RoomInfoModel roomInfoModel) {

        if (coverLoaded) {
            return;
        }
        coverLoaded = true;

        RequestOptions options = new RequestOptions();
        // Makes the decoded bitmap match the override size exactly instead of only approximately.
        options.getOptions().set(Downsampler.FIX_BITMAP_SIZE_TO_REQUESTED_DIMENSIONS, true);
        options = options.placeholder(R.drawable.down_live_bg)
                .error(R.drawable.down_live_bg)
                .dontAnimate();

        Glide.with(this).load(roomInfoModel.data.roominfo.photo)
                .apply(options).skipMemoryCache(true).override((int) (0.6D * com.app.hubert.guide.util.ScreenUtils.getScreenWidth((Context) this)),
                (int) (0.6D * com.app.hubert.guide.util.ScreenUtils.getScreenHeight((Context) this))).into(posterView);
    }

    private void initViewModels() {
        liveRoomViewModel = ViewModelHelper.getViewModel(this,LiveRoomViewModel.class);
        imViewModel = ViewModelHelper.getViewModel(this,IMViewModel.class);
        liveControllerViewModel = ViewModelHelper.getViewModel(this,LiveControllerViewModel.class);
        pkViewModel = ViewModelHelper.getViewModel(this, PkBizViewModel.class);
        partyLiveViewModel = ViewModelHelper.getViewModel(this, PartyLiveViewModel.class);
        openGuardViewModel = ViewModelHelper.getViewModel(this, OpenGuardViewModel.class);
        // The income dialog is shown only while the activity is alive, since showing a dialog on a
        // finishing or destroyed activity fails.
        partyLiveViewModel.joinTimeLive.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                if (!isFinishing() && !isDestroyed()) {
                    new PartyMemberIncomeDialog(LiveRoomActivity.this, aLong).show();
                }
            }
        });
        partyLiveViewModel.refreshSignal.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // Moves the role check onto the main thread, where playback is controlled: role 0
                // resumes, role 1 pauses, and any other value changes nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.info("userStateChanged","userStateChanged");
                        if(partyLiveViewModel.roleLive.getValue() == 0){
                            liveRoomViewModel.resumePlayback();
                        }else if(partyLiveViewModel.roleLive.getValue() == 1){
                            liveRoomViewModel.pausePlayback();
                        }
                    }
                });
                }
        });
    }

    private void initViews() {
        animationContainer = findViewById(R.id.animation_container);
        enterGifLayout = findViewById(R.id.ll_high_level_in_room);
        controllerLayout = findViewById(R.id.ll_controllerview);
        drawerLayout = findViewById(R.id.dl_drawerlayout);
        rightMenuLayout = findViewById(R.id.rl_sliding_menu);
        streamClearLayout = findViewById(R.id.live_clear_layout);
        closeMasterPlayView = findViewById(R.id.iv_close_master_play);
        masterRoomChatIdView = findViewById(R.id.tv_master_room_chat_id);
        measuredView = findViewById(R.id.view_measured);
        fixInteractionLayout = findViewById(R.id.lc_livefixintercation);
        posterView = findViewById(R.id.iv_poster);

        // While the clear layout hides the controls, the drawer is locked closed so it cannot be
        // swiped open; showing them unlocks it again.
        streamClearLayout.setHideListener(new StreamClearLayout.HideListener() {
            @Override
            public void onHideChanged(boolean isHide) {
                drawerLayout.setDrawerLockMode(isHide ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        });
        streamClearLayout.setScrollView(controllerLayout);
        initPlayer();
        // The listener removes itself on its first call, so the fixed size is taken once after
        // layout, when the measured view has real dimensions. Returning true lets that frame draw.
        measuredView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                measuredView.getViewTreeObserver().removeOnPreDrawListener(this);
                fixInteractionLayout.setFixSize(measuredView.getWidth(), measuredView.getHeight());
                return true;
            }
        });
        closeMasterPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        roomMessageLayout = findViewById(R.id.room_message_layout);
        // Entry effects share animationContainer with the gift animations.
        enterGifLayout.setViews(animationContainer, (EnterRoomForegroundView) findViewById(R.id.enterroom_foreground_view));

        networkErrorView = findViewById(R.id.fl_network_error);
        // The network-error overlay follows the socket's connected state: visible while
        // disconnected, hidden once connected.
        SocketClient.getInstance().stateLive.observe(this, new Observer<SocketClient.SocketState>() {
            @Override
            public void onChanged(SocketClient.SocketState socketState) {
                if(socketState.connected)
                    networkErrorView.setVisibility(View.GONE);
                else
                    networkErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initPlayer() {
        playerView = findViewById(R.id.ksy_textureview);
        liveRoomViewModel.setPlayer(playerView);
    }

    private void openDrawerMenu() {
        drawerLayout.openDrawer(rightMenuLayout);
    }

    private void closeDrawerMenu() {
        drawerLayout.closeDrawer(rightMenuLayout);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: the switch state, the tracker, the eight socket observers,
        // the screenshot helper, the PK manager and the room are each released. super.onDestroy
        // runs last.
        SwitchState.getInstance().turnOff();
        LiveRoomTracker.instance.onDestroy();
        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).roomStatusEvent.removeObserver(roomStatusObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).giftEvent.removeObserver(giftObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).roomSwitchEvent.removeObserver(roomSwitchObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).forbidEvent.removeObserver(forbidObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).unForbidEvent.removeObserver(unForbidObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).addAdminEvent.removeObserver(addAdminObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).revokeAdminEvent.removeObserver(revokeAdminObserver);

        SocketClient.getInstance().getRoomSocket(imViewModel.getRoomId()).roomNumberEvent.removeObserver(roomNumberObserver);

        // The helper can only exist on API 21 and above, since it is created only on that branch.
        if (screenshotHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            screenshotHelper.release();
        }
        // Cleared after removal, so these three callbacks are no longer referenced by this
        // activity.
        roomStatusObserver = null;
        giftObserver = null;
        roomSwitchObserver = null;
        liveRoomViewModel.onPauseHook();

        ShareManager.getInstance().release2((Context) this);
        HashMap<String, String> map = new HashMap<>();
        map.put("chatFail", "1");
        map.put("roomID", imViewModel.getRoomId());
        map.put("fromSource",liveControllerViewModel.roomId);
        // Elapsed milliseconds divided by 1000 and truncated, e.g. 125,400 ms gives 125 seconds.
        int durationSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        UmengAnalytics.getInstance().onEventValueWithUid(this, "liveRoomPageTimes", map, durationSeconds);
        config.pkManager.unregister();
        imViewModel.quitRoom();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Playback, animations and entry gifs resume here and pause in onStop. The keep-screen-on
        // flag is set here and cleared in onPause.
        super.onResume();
        liveRoomViewModel.resumePlayback();
        animationContainer.resumeAnimation();
        if(enterGifLayout!=null){
            enterGifLayout.resumeGift();
        }
        ShareManager.getInstance().onFinish((Context) this);
        registerTemplateParser();
    }

    @Override
    protected void onStop() {
        super.onStop();
        liveRoomViewModel.pausePlayback();
        animationContainer.stopAnimation();
        if(enterGifLayout!=null){
            enterGifLayout.stopGift();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any screenshot in progress is stopped when the screen leaves the foreground.
        if (screenshotHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            screenshotHelper.stop();
        }
        registerGiftListener();
    }

    /**
     * Despite its name, this only keeps the screen on while the room is in the foreground.
     */
    protected void registerTemplateParser() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Despite its name, this only clears the keep-screen-on flag set in registerTemplateParser.
     */
    protected void registerGiftListener() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    Observer<RoomStatus> roomStatusObserver = new Observer<RoomStatus>() {
        @Override
        public void onChanged(@Nullable RoomStatus status) {
            // The literal comes first, so a null playstatus matches neither branch. "0" ends the
            // room, "1" reloads room info and with it the stream address, and any other value is
            // ignored.
            if ("0".equals(status.playstatus)) {
                showEndPage();
            } else if ("1".equals(status.playstatus)) {
                liveControllerViewModel.fetchRoomInfo(getStreamId());
            }
        }
    };

    Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(@Nullable RoomGift gift) {
            // Gifts unknown to the session's gift list are ignored. A known gift is animated only
            // if it is a supergift ("1") or a GM show gift; the banner stays up from animation
            // start to end.
            GiftListModel.DataBean giftModel = UserSessionManager.getInstance().getSessionInitializer().getGiftById(gift.giftid);
            if (giftModel!=null){
                if (giftModel.supergift.equals("1") ||  GiftInfoHelper.isGmShowGift(gift.giftid)) {
                    animationContainer.play(gift, 3, new GiftAnimationListener() {
                        @Override
                        public void onAnimationStart(RoomGift gift) {
                            showGiftBanner(gift);
                        }

                        @Override
                        public void onAnimationEnd(String url) {
                            hideGiftBanner();
                        }
                    });
                }
            }
        }
    };

    Observer<RoomSwitch> roomSwitchObserver = new Observer<RoomSwitch>() {

        @Override
        public void onChanged(@Nullable RoomSwitch rs) {
            // Any value other than "1", null included, reloads room info.
            if (!"1".equals(rs.mSwitch)) {
                liveControllerViewModel.fetchRoomInfo(getStreamId());
            }
        }
    };

    Observer<RoomForbid> forbidObserver = new Observer<RoomForbid>() {

        @Override
        public void onChanged(@Nullable RoomForbid forbid) {
            // The toast appears only when the current user issued the ban.
            if (UserSessionManager.getInstance().getUserId().equals(forbid.from.uid)) {
                ToastUtils.show(LiveRoomActivity.this, getString(R.string.manager_live_banned_success));
            }
        }
    };

    Observer<RoomUnForbid> unForbidObserver = new Observer<RoomUnForbid>() {

        @Override
        public void onChanged(@Nullable RoomUnForbid forbid) {

            // The toast appears only when the current user lifted the ban.
            if (UserSessionManager.getInstance().getUserId().equals(forbid.from.uid)) {
                ToastUtils.show(LiveRoomActivity.this, getString(R.string.manager_live_banned_fail));
            }
        }
    };

    Observer<RoomAddAdmin> addAdminObserver = new Observer<RoomAddAdmin>() {

        @Override
        public void onChanged(@Nullable RoomAddAdmin admin) {
            // The toast appears only when the current user granted the admin role.
            if (UserSessionManager.getInstance().getUserId().equals(admin.from.uid)) {
                ToastUtils.show(LiveRoomActivity.this, getString(R.string.manager_channel_manager_setting_success));
            }
        }
    };

    Observer<RoomRevokeAdmin> revokeAdminObserver = new Observer<RoomRevokeAdmin>() {

        @Override
        public void onChanged(@Nullable RoomRevokeAdmin admin) {
            // The toast appears only when the current user revoked the admin role.
            if (UserSessionManager.getInstance().getUserId().equals(admin.from.uid)) {
                ToastUtils.show(LiveRoomActivity.this, getString(R.string.manager_channel_manager_setting_fail));
            }
        }
    };

    Observer<RoomNumber> roomNumberObserver = new Observer<RoomNumber>() {
        @Override
        public void onChanged(@Nullable RoomNumber number) {
            // The socket count replaces the value from room info, so the end page shows the latest
            // known count.
            personNum = number.number;
        }
    };

    /**
     * Reads the latest room info for the host's avatar, nick, uid and gender, passes the follow
     * state as "1" or "0", then finishes this screen. Room info must already be loaded.
     */
    public void showEndPage() {
        RoomInfoModel roomModel = liveControllerViewModel.getRoomInfo().getValue();
        LiveEndActivity.start(this, personNum,
                roomModel.data.hostinfo.getAvatar(),
                roomModel.data.hostinfo.getNick(),
                roomModel.data.hostinfo.getUid(), String.valueOf(roomModel.data.hostinfo.getGender()),imViewModel.followed.getValue()==true?"1":"0");
        finish();
    }

    private void showNotificationDialog(){
        // The dialog cannot be dismissed by back or outside touch; it closes only through its two
        // buttons.
        final Dialog dialog = new Dialog(this, R.style.DiyDialog);
        dialog.setCancelable(false);
        View v = View.inflate(this, R.layout.pl_live_dialog_turn_on_notifaction, null);
        ImageView close = v.findViewById(R.id.close);
        Button btn_turn_on = v.findViewById(R.id.btn_turn_on);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_turn_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning notifications on follows the anchor first, then asks for notification
                // permission with a callback that does nothing.
                dialog.dismiss();
                imViewModel.followAnchor();
                NotificationHelper.requestPermission(LiveRoomActivity.this, new NotificationHelper.Callback() {
                    @Override
                    public void onComplete() {

                    }
                });


            }
        });
        // This listener replaces the one set on the same close view above, so closing both
        // dismisses and follows the anchor.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                imViewModel.followAnchor();

            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the screenshot request code reaches the helper, and only on API 21 and above, where
        // the helper can exist.
        if (requestCode == REQUEST_CODE_SCREENSHOT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            screenshotHelper.onActivityResult(requestCode, resultCode, data);
        }
        liveControllerViewModel.postActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult2(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While roomMessageLayout.isReady() is true, back is consumed here and does nothing else.
        if (roomMessageLayout.isReady()) {
            return;
        }

        // A party member must confirm leaving. Otherwise, if the party has any valid member, the
        // screen closes straight away without the follow prompt.
        if(partyLiveViewModel != null){
            if(partyLiveViewModel.isMember()){
                showLeavePartyDialog();
                return;
            }else if(RoleHelper.hasValidMember(Arrays.asList(partyLiveViewModel.members.getValue()))){
                finish();
                return;
            }
        }

        // 3 * 60 * 1000 is 180,000 ms. A viewer who stayed under three minutes or already follows
        // leaves directly; someone unfollowed after, say, 200 s gets the follow prompt.
        if (System.currentTimeMillis() - startTime < 3 * 60 * 1000 || imViewModel.followed.getValue()) {
            finish();
        } else {
            showExitDialog();
        }
    }

    /**
     * Both buttons finish the room; only the positive one follows the anchor first. Cancelling
     * keeps the viewer in the room.
     */
    public void showExitDialog() {
        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(this);
        builder.setTitle(R.string.dialog_live_exit_title)
                .setMessage(R.string.dialog_live_exit_content)
                .setNegativeButton(R.string.dialog_live_exit_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_live_exit_follow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imViewModel.followAnchor();
                        finish();
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
        .create().show();
    }

    /**
     * Confirming leaves the party channel and then finishes; cancelling keeps the viewer in the
     * room and the channel.
     */
    public void showLeavePartyDialog() {
        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(this);
        builder.setTitle(R.string.dialog_live_exit_title)
                .setMessage(R.string.party_member_leave_room_desc)
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        partyLiveViewModel.leaveChannel();
                        dialog.dismiss();

                        finish();
                    }
                })
                .setCancelable(true)
                .create().show();
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor yet; then there is no window
        // token and nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
