/*
 * Runs the host's live-broadcast screen: it creates the streaming view, binds it to the stream
 * view model, and only applies the stored stream and beauty settings once camera and microphone
 * permissions are held. After that it reacts to view-model and room-socket events with toasts,
 * dialogs, gift animations and screen switches. When a start-success event arrives it joins the
 * chat room; for a party room it instead drops the streaming view and joins an RTC channel.
 * Lifecycle callbacks pause, resume and release the stream as the screen is hidden or shown, and
 * send PK sessions to the PK view model. Socket observers attached in bindObservers are detached
 * in onDestroy using the same room id.
 */
package com.quadario.chatlive.stream.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.base.view.layout.EnterRoomForegroundView;
import com.quadario.chatlive.base.view.layout.GiftBannerLayout;
import com.quadario.chatlive.base.view.layout.MessageInputLayout;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.RoomNumber;
import com.quadario.chatlive.biz2.model.im.WarnRoomHostNotice;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.guard.viewmodel.OpenGuardViewModel;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.party.viewmodel.PartyViewModel;
import com.quadario.chatlive.pk.view.PKMatchLayout;
import com.quadario.chatlive.pk.view.PkController;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.dialog.BeautySettingDialog;
import com.quadario.chatlive.stream.view.layout.EnterGifLayout;
import com.quadario.chatlive.stream.view.layout.InteractionLayout;
import com.quadario.chatlive.stream.view.layout.ReadyChecker;
import com.quadario.chatlive.stream.view.layout.StreamPreviewLayout;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.ScreenshotHelper;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libalistreamer.AliStreamView;
import com.quadario.libdd.StatisticsReporter;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.libgift.animator.CanvasTextureView;
import com.quadario.libgift.animator.GiftAnimationListener;
import com.quadario.libgift.view.GiftInfoHelper;
import com.quadario.libshare.ShareManager;
import com.quadario.libshare.view.activity.ShareWebActivity;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 主播推流界面：检查权限后初始化推流，推流成功后进入直播间。
 */
@Route(path = "/both_live_steam/stream_activity")
public class StreamActivity extends BaseLiveStreamActivity {

    /**
     * Request code for the system app-details screen; its result makes onActivityResult run
     * checkPermissions again.
     */
    public static final int REQUEST_CODE_APP_SETTINGS = 16061;
    /**
     * Request code handed to ScreenshotHelper; onActivityResult forwards results with this code
     * back to the helper.
     */
    public static final int REQUEST_CODE_SCREENSHOT = 16070;

    /**
     * Push-failure dialog, built once in showStreamFailDialog and reused on later failures so only
     * one instance exists.
     */
    private com.zhihu.matisse.dialog.ConfirmDialog streamDialog;

    private FrameLayout streamContainer;
    /**
     * Recreated by addStreamerView on each restart, and set to null once a party room switches to
     * RTC, so every use checks for null.
     */
    private AliStreamView aliStreamer;    // 阿里推流SDK
    private View controllerView;
    private MessageInputLayout roomMessageLayout;
    private View sendMessageLayout;
    /**
     * Pre-live preview; while it is visible the close button acts as back, and its startStream is
     * the retry path after a push failure.
     */
    private StreamPreviewLayout previewLayout;
    private CanvasTextureView animationView;
    private GiftBannerLayout giftBannerLayout;
    private InteractionLayout interactionLayout;
    private PKMatchLayout pkMatchLayout;
    private EnterGifLayout enterGifLayout;
    private PkController pkMatchHelper;

    private RxPermissions permissionRequester;   // 权限申请器
    private final String TAG = "StreamActivity";

    private ControllerViewModel controllerViewModel;
    private StreamViewModel streamViewModel;
    private IMViewModel imViewModel;

    private PartyViewModel partyViewModel;
    private PartyLiveViewModel partyLiveViewModel;
    private OpenGuardViewModel openGuardViewModel;
    private PKViewModel pkViewModel;

    private ImageView closeMasterPlayView;
    private View networkErrorView;
    private final Object lock = new Object();   // 发送到requestSubject以触发权限请求
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable(); // 持有权限请求的订阅
    /**
     * Carries the trigger value from notifyPermissionWaiter; the RxPermissions transformer
     * composed onto it issues the permission request each time it emits.
     */
    private io.reactivex.subjects.PublishSubject requestSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Views asked in onBackPressed whether they consume back; initViews adds only the interaction
     * layout.
     */
    private List<ReadyChecker> overlayLayouts = new ArrayList<>();
    /**
     * Placeholder whose laid-out size is copied into the interaction layout once, on the first
     * pre-draw.
     */
    private View measuredView;
    /**
     * Shared by every view-model event that carries a string resource id; the id is resolved to
     * text before the toast is shown.
     */
    private Observer<Integer> toastObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer resId) {
            ToastUtils.show(StreamActivity.this, getString(resId));
        }
    };
    /**
     * Shared by the error events that already carry display text.
     */
    private Observer<String> messageObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            ToastUtils.show(StreamActivity.this, s);
        }
    };

    /**
     * Viewer count sent to StreamEndActivity; it stays "0" until a socket room-number event or a
     * host-info update overwrites it, and the later of the two wins.
     */
    private String roomNumber = "0";
    private String streamType;
    /**
     * Start of the live session in epoch seconds (milliseconds / 1000), set on stream start
     * success.
     */
    private long liveStartTime = 0;
    private ScreenshotHelper screenshotHelper;

    private Observer<RoomNumber> roomNumberObserver = new Observer<RoomNumber>() {
        @Override
        public void onChanged(@Nullable RoomNumber roomNumber1) {
            // Keeps the count as the socket delivers it, as a string, with no parsing.
            roomNumber = roomNumber1.number;
        }
    };

    /**
     * Runs the delayed steps of restartStream; onDestroy clears it so no pending step runs after
     * teardown.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Animates only gifts found in the session gift list whose supergift flag is "1" or that
     * GiftInfoHelper marks as GM show gifts; other gifts are ignored here.
     */
    Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(@Nullable RoomGift roomGift) {
            GiftListModel.DataBean giftInfo = UserSessionManager.getInstance().getSessionInitializer().getGift(roomGift.giftid);
            if (giftInfo != null && (giftInfo.supergift.equals("1") || GiftInfoHelper.isGmShowGift(roomGift.giftid))) {
                if (animationView != null) {
                    // The banner follows the animation: it appears on the start callback and is
                    // hidden on the end callback.
                    animationView.play(roomGift, 3, new GiftAnimationListener() {
                        @Override
                        public void onAnimationStart(RoomGift roomGift) {
                            showGiftBanner(roomGift);
                        }

                        @Override
                        public void onAnimationEnd(String giftId) {
                            hideGiftBanner();
                        }
                    });
                }
            }
        }
    };

    /**
     * Looks up the banner view on first use and keeps it for later gifts.
     */
    private void showGiftBanner(RoomGift roomGift) {
        if (giftBannerLayout == null) {
            giftBannerLayout = findViewById(R.id.giftBannerLayout);
        }
        giftBannerLayout.setData(roomGift);
        giftBannerLayout.setVisibility(View.VISIBLE);
    }

    private void hideGiftBanner() {
        if (giftBannerLayout != null) {
            giftBannerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Any forbid-room message, whatever its text, stops the stream and shows the blocking dialog.
     */
    Observer<String> forbidRoomObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            showForbidRoomDialog();
        }
    };

    Observer<WarnRoomHostNotice> warnNoticeObserver = new Observer<WarnRoomHostNotice>() {
        @Override
        public void onChanged(WarnRoomHostNotice warnRoomHostNotice) {
            showWarnDialog(warnRoomHostNotice.content);
        }
    };

    /**
     * 调用finish()后置为true，onStop时传给pauseStream
     */
    private boolean finishRequested = false;
    /**
     * Held true from the start of restartStream until its last delayed step, so calls made in that
     * window return at once.
     */
    private AtomicBoolean restartGuard = new AtomicBoolean(false);

    /**
     * 保持屏幕常亮
     */
    protected void registerTemplateParser() {
        // Called from onResume, so the screen stays on whenever the activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 取消屏幕常亮
     */
    protected void registerGiftListener() {
        // Called from releaseStream on every onStop, so the screen can sleep while the activity is
        // hidden.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /*************************************************************************************************
     * 活动生命周期
     **************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews, which passes it to the preview layout.
        streamType = getIntent().getStringExtra("streamType");
        // The host's own user id serves as the stream id.
        setStreamId(UserSessionManager.getInstance().getUserId());//房间号
        // Paired with the unregister call in onDestroy.
        config.pkManager.register();
        setContentView(R.layout.pl_stream_activity_stream);

        // Order matters: view models must exist before the views and bindStreamer use them, and
        // initViews creates aliStreamer. bindStreamer then has to run before checkPermissions,
        // which may call startRecording at once.
        initViewModels();
        initViews();
        bindStreamer();
        checkPermissions();
        bindObservers();

        pkMatchHelper = new PkController(this);
        // Receives savedInstanceState so the PK controller can restore its own state on
        // recreation; onDestroy releases it.
        pkMatchHelper.init(savedInstanceState);
        StreamLifecycleTracker.instance.register();

    }

    /**
     * Each view model is fetched through ViewModelHelper against this activity, so observers
     * registered later all share these instances.
     */
    private void initViewModels() {
        streamViewModel = ViewModelHelper.getViewModel(this, StreamViewModel.class);
        controllerViewModel = ViewModelHelper.getViewModel(this, ControllerViewModel.class);
        imViewModel = ViewModelHelper.getViewModel(this, IMViewModel.class);

        pkViewModel = ViewModelHelper.getViewModel(this, PKViewModel.class);
        partyViewModel = ViewModelHelper.getViewModel(this, PartyViewModel.class);
        partyLiveViewModel = ViewModelHelper.getViewModel(this, PartyLiveViewModel.class);
        openGuardViewModel = ViewModelHelper.getViewModel(this, OpenGuardViewModel.class);
    }

    /**
     * Only called once camera and record-audio permissions are both granted. Recording starts
     * first, then fps, bitrate and resolution are taken from stored preferences.
     */
    private void applyStreamConfig() {
        streamViewModel.startRecording();

        streamViewModel.setFps(AppPreferences.getInstance().getInt(StorageKey.STREAM_FPS));
        streamViewModel.setBitrate(AppPreferences.getInstance().getInt(StorageKey.STREAM_BITRATE));
        streamViewModel.setResolution(AppPreferences.getInstance().getInt(StorageKey.STREAM_WIDTH), AppPreferences.getInstance().getInt(StorageKey.STREAM_HEIGHT));
    }

    private void applyBeautyConfig() {
        // Stored beauty levels are whole percentages scaled to 0–1, e.g. a saved 60 becomes 0.6f;
        // large-eye, shrink-face and shrink-jaw are always reset to 0.
        streamViewModel.setBeautyWhite(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_WHITE) / 100f);
        streamViewModel.setBeautyRed(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_RED) / 100f);
        streamViewModel.setBeautySmooth(AppPreferences.getInstance().getInt(StorageKey.BEAUTY_SMOOTH) / 100f);
        streamViewModel.setBeautyLargeEye(0f);
        streamViewModel.setBeautyShrinkFace(0f);
        streamViewModel.setBeautyShrinkJaw(0f);
        streamViewModel.setFilter(AppPreferences.getInstance().getInt(StorageKey.FILTER_POSITION));
    }


    /**
     * Does nothing when no streaming view exists, e.g. after the party branch nulls it.
     */
    private void bindStreamer() {
        if (aliStreamer != null) {
            streamViewModel.bindView(aliStreamer);
        }
    }

    /**
     * Starts the host-mode, host-city and system-message loads, then wires view-model events to UI
     * reactions and attaches the four socket room observers.
     */
    private void bindObservers() {
        // 初始化主播信息
        controllerViewModel.loadHostMode();
        controllerViewModel.loadHostCity();
        imViewModel.loadSysMessages(UserSessionManager.getInstance().getUserId(), "host");

        streamViewModel.tipMessage.observeEvent(this, toastObserver);
        pkViewModel.muteToastEvent.observeEvent(this, toastObserver);

        controllerViewModel.errorMessage.observeEvent(this, messageObserver);
        imViewModel.errorMessage.observeEvent(this, messageObserver);

        imViewModel.toastRes.observeEvent(this, toastObserver);
        // ControllerViewModel相关事件响应
        controllerViewModel.uploadResult.observeEvent(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Upload result toggles the controller panel: true shows it, false removes it from
                // layout.
                controllerView.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
        streamViewModel.startSuccessEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                imViewModel.loadUserInfo();
                imViewModel.scheduleJoin();
                imViewModel.getRoomState().update(getStreamId());
                liveStartTime = System.currentTimeMillis() / 1000;

                // Party rooms leave the pushed stream: the streaming view is removed from its
                // container and the room is entered through the party view model and an RTC
                // channel.
                if (imViewModel.getStreamId().equals("party")) {
                    ((View) findViewById(R.id.iv_type_flag)).setBackgroundResource(R.drawable.bg_live_party);

                    streamContainer.removeAllViews();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            partyLiveViewModel.enterRoom(2, null, null, StreamActivity.this);
                            partyLiveViewModel.rtcManager.init(AppUtils.getAgoraAppId());
                            // The channel id comes from the current start result, so this must run
                            // after a successful start has been stored.
                            partyLiveViewModel.rtcManager.joinChannel(streamViewModel.startResult.getCurrent().data.channelid, UserSessionManager.getInstance().getRtcUid());
                        }
                    });
                    // Cleared so that later stop and resume calls (forbid dialog, permission
                    // grant) skip the removed view.
                    aliStreamer = null;
                }
            }
        });

        controllerViewModel.clearEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                showEndLiveDialog();
            }
        });
        controllerViewModel.getHostInfo().observe(this, new Observer<HostInfo>() {
            @Override
            public void onChanged(@Nullable HostInfo hostInfo) {
                if (hostInfo != null) {
                    // The host's online count overwrites roomNumber, the same field the socket
                    // room-number event writes.
                    roomNumber = String.valueOf(hostInfo.getOnline());
                }
            }
        });
        controllerViewModel.getMuteFlag().observeEvent(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only a true flag opens the beauty settings dialog; false is ignored.
                if (aBoolean) {
                    new BeautySettingDialog.Builder(StreamActivity.this).build().show(getSupportFragmentManager(), "show");
                }
            }
        });
        imViewModel.statusText.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String s) {
                // The dialog shows a fixed message; confirming sends the received text to
                // controllerViewModel.translate.
                com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(StreamActivity.this);
                builder.setMessage(R.string.tran);
                builder.setCanceledOnTouchOutside(true);
                builder.setMessageCenter(true);
                builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        controllerViewModel.translate(s);
                        dialogInterface.dismiss();
                    }
                });
                com.zhihu.matisse.dialog.ConfirmDialog alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        });
        controllerViewModel.toastText.observeSingleEvent(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Opens the share web page in preview mode; its result, under request code 1001,
                // reaches the default branch of onActivityResult.
                Intent intent = new Intent(StreamActivity.this, ShareWebActivity.class);
                intent.putExtra("sUrl", s);
                intent.putExtra("preview_share", true);
                startActivityForResult(intent, 1001);
            }
        });

        streamViewModel.shareUrlEvent.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Treated as a push failure: the retry/quit dialog appears and an analytics event
                // is logged every time. The URL is reported only when it is non-empty.
                showStreamFailDialog();
                HashMap<String, String> map = new HashMap<>();
                map.put("streamFail", "1");
                UmengAnalytics.getInstance().onEventWithParams(StreamActivity.this, "livePushPage", map);
                //推流失败 上报
                if (!TextUtils.isEmpty(s)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("url", s);
                    StatisticsReporter.getInstance().reportStreamError(params);
                }
            }
        });
        streamViewModel.limitEvent.observeSingleEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // A limit event ends the broadcast the same way as a socket forbid-room message.
                showForbidRoomDialog();
            }
        });

        streamViewModel.releaseEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // Each release event takes a screenshot, whose file name returns through
                // streamViewModel.screenshotEvent.
                takeScreenshot();
            }
        });
        openGuardViewModel.loadGuardInfo(getStreamId());
        // Each add here has a matching remove in onDestroy keyed by the same room id; without it
        // the shared socket client keeps calling into a destroyed activity.
        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).roomNumberEvent.addObserver(roomNumberObserver);

        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).giftEvent.addObserver(giftObserver);

        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).forbidRoomEvent.addObserver(forbidRoomObserver);

        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).warnNoticeEvent.addObserver(warnNoticeObserver);

    }

    /**
     * Does nothing below API 21. The helper is built once and its callback posts the file name
     * back to the stream view model; capture may start a system request that returns through
     * onActivityResult.
     */
    private void takeScreenshot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (screenshotHelper == null) {
                screenshotHelper = new ScreenshotHelper.Builder(getApplication()).build(REQUEST_CODE_SCREENSHOT);
                screenshotHelper.setCallback(new ScreenshotHelper.Callback() {
                    @Override
                    public void onScreenshot(Bitmap bitmap, String fileName) {
                        streamViewModel.screenshotEvent.post(fileName);
                    }
                });
            }
            screenshotHelper.capture(this);
        }
    }

    private void showForbidRoomDialog() {
        // Skipped while finishing, so a late event cannot show a dialog on a closing screen.
        if (isFinishing()) {
            return;
        }
        if (aliStreamer != null) {
            // The push stops before the dialog appears, and the only button closes the activity.
            aliStreamer.stop();
        }
        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(this);
        builder.setTitle(R.string.dialog_forbid_room_title);
        builder.setMessage(R.string.dialog_forbid_room_content);
        builder.setNegativeButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }

        });

        builder.create().show();
    }

    /**
     * Shows the warning text from the notice with a single dismiss button; unlike the forbid
     * dialog, streaming goes on.
     */
    private void showWarnDialog(String content) {
        if (isFinishing()) {
            return;
        }

        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(this);
        builder.setTitle(R.string.dialog_warn_room_title);
        builder.setMessage(content);
        builder.setNegativeButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    private void showStreamFailDialog() {
        if (isFinishing()) {
            return;
        }

        // Further failures while the dialog is on screen are ignored, so repeated events show one
        // dialog.
        if (streamDialog != null && streamDialog.isShowing()) {
            return;
        }

        if (streamDialog == null) {
            com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_stream_message));
            builder.setNegativeButton(R.string.dialog_stream_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Retry restarts through the preview layout with the current stream id; the
                    // dialog is kept for the next failure.
                    previewLayout.startStream(imViewModel.getStreamId());
                }
            });
            builder.setPositiveButton(getString(R.string.permission_quit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (streamViewModel != null) {
                        // Quit stops pushing before finishing the activity.
                        streamViewModel.stopPushing();
                    }
                    finish();
                    dialogInterface.dismiss();
                }
            });

            streamDialog = builder.create();
            streamDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {

                    // Consumes the back key when its repeat count is 0, so back does not close the
                    // dialog and the host must choose retry or quit.
                    return i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;
                }
            });

        }

        streamDialog.show();
    }

    /**
     * Finds the layout views, adds the streaming view, and links the gift views. It also makes the
     * network-error overlay follow the socket connection state.
     */
    private void initViews() {
        animationView = findViewById(R.id.animation_container);
        streamContainer = findViewById(R.id.stream_container);
        previewLayout = findViewById(R.id.ll_preview);
        previewLayout.setStreamTypeData(streamType);
        controllerView = findViewById(R.id.ll_controllerview);
        closeMasterPlayView = findViewById(R.id.iv_close_master_play);
        enterGifLayout = findViewById(R.id.ll_high_level_in_room);
        interactionLayout = findViewById(R.id.rl_interaction);

        measuredView = findViewById(R.id.view_measured);
        pkMatchLayout = findViewById(R.id.rl_pk_layout);
        sendMessageLayout = findViewById(R.id.layout_send_message);

        overlayLayouts.add(interactionLayout);

        // The listener removes itself first so the fixed size is applied once, after layout has
        // given the placeholder real dimensions.
        measuredView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                measuredView.getViewTreeObserver().removeOnPreDrawListener(this);
                interactionLayout.setFixSize(measuredView.getWidth(), measuredView.getHeight());
                return true;
            }
        });
        closeMasterPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before going live (preview visible) close works as back; once live it fires
                // clearEvent, which opens showEndLiveDialog.
                if (previewLayout.getVisibility() == View.VISIBLE) {
                    UmengAnalytics.getInstance().onEvent(StreamActivity.this, "livePendPageCloseBtnClick");
                    onBackPressed();
                } else {
                    controllerViewModel.clearEvent.call();
                }
            }
        });
        // Must run before bindStreamer in onCreate, since it creates the view that gets bound.
        addStreamerView();
        roomMessageLayout = findViewById(R.id.room_message_layout);

        enterGifLayout.setViews(animationView, (EnterRoomForegroundView) findViewById(R.id.enterroom_foreground_view));
        networkErrorView = findViewById(R.id.fl_network_error);

        // Tied to this activity's lifecycle, so no manual removal is needed; the error overlay is
        // visible whenever the socket reports not connected.
        SocketClient.getInstance().connectionState.observe(this, new Observer<SocketClient.SocketState>() {
            @Override
            public void onChanged(SocketClient.SocketState socketState) {
                networkErrorView.setVisibility(socketState.connected ? View.GONE : View.VISIBLE);
            }
        });
    }


    /**
     * Title and button text depend on whether this is a party room. For the message, an active PK
     * match is checked before the party case, then the default end-live tip.
     */
    public void showEndLiveDialog() {
        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(this);
        if (imViewModel.getStreamId().equals("party")) {
            builder.setTitle(R.string.disbanded_live_room_desc);
        } else {
            builder.setTitle(R.string.dialog_note);
        }
        if (pkViewModel.isJoined()) {
            builder.setMessage(R.string.pk_match_home_exit_message);
        } else if (imViewModel.getStreamId().equals("party")) {
            builder.setMessage(R.string.party_room_dissolve_desc);
        } else {
            builder.setMessage(R.string.host_play_end_live_tip);
        }
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(imViewModel.getStreamId().equals("party") ? R.string.dissolve_desc : R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming ends the broadcast: it opens the summary screen with host info,
                // duration, viewer count, start time and language, then stops pushing and
                // finishes.
                HostInfo hostInfo = controllerViewModel.getHostInfo().getValue();
                // Elapsed milliseconds since the stream view model's recorded start time.
                long time = System.currentTimeMillis() - streamViewModel.getStreamStartTime();

                // Formatting the elapsed milliseconds as a GMT time of day turns them into a clock
                // reading, e.g. 3,725,000 ms becomes 01:02:05.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String time1 = sdf.format(time);
                StreamEndActivity.start(
                        StreamActivity.this, time1, hostInfo.getAvatar(), hostInfo.getNick(),
                        hostInfo.getUid(), String.valueOf(hostInfo.getGender()), roomNumber, liveStartTime, streamViewModel.getLanguage());

                if (streamViewModel != null) {
                    streamViewModel.stopPushing();
                }

                finish();
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Each call creates a new view and adds it, so a caller that restarts must first empty the
     * container, as resetStream does.
     */
    private void addStreamerView() {
        aliStreamer = new AliStreamView(this);
        streamContainer.addView(aliStreamer);
    }

    /**
     * Stops pushing, pauses, calls flipCamera, and removes the streaming view; restartStream adds
     * a new one back.
     */
    public void resetStream() {
        streamViewModel.stopPushing();
        streamViewModel.pauseStream(true);
        streamViewModel.flipCamera();
        streamContainer.removeAllViews();
    }

    /**
     * 重新创建推流视图，延时后重新开始采集和推流
     */
    public void restartStream() {
        if (restartGuard.get()) {
            return;
        }
        // Set before any work so a second call cannot add a second streaming view.
        restartGuard.set(true);
        addStreamerView();
        bindStreamer();
        // Recording restarts 800 ms after the new view is bound, and pushing 500 ms after that, so
        // pushing resumes about 1300 ms after the call; the guard clears only then.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                streamViewModel.startRecording();
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        streamViewModel.restartPushing();
                        restartGuard.set(false);
                    }
                }, 500);
            }
        }, 800);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onStart and onResume, so recording is stopped before onResume
        // resumes the stream.
        streamViewModel.stopRecording();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when both camera and record-audio are granted. A joined PK match resumes
        // its own media instead of the normal stream, matching the split in releaseStream.
        if (permissionRequester != null && permissionRequester.isGranted(Manifest.permission.CAMERA) && permissionRequester.isGranted(Manifest.permission.RECORD_AUDIO)) {
            if (pkViewModel.isJoined()) {
                pkViewModel.resumeMedia();
            } else {
                streamViewModel.resumeStream();
            }
        }
        // Animations stopped in onStop are restarted here.
        if (animationView != null) {
            animationView.resumeAnimation();
        }
        if (enterGifLayout != null) {
            enterGifLayout.resumeGift();
        }
        registerTemplateParser();
        // Lets the share manager handle returning from a share.
        ShareManager.getInstance().onFinish(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void releaseStream() {
        // In a PK match the PK media stops; otherwise the stream pauses, with finishRequested
        // telling it whether the activity is finishing.
        if (pkViewModel.isJoined()) {
            pkViewModel.stopMedia();
        } else {
            streamViewModel.pauseStream(finishRequested);
        }

        // Ends any screenshot in progress and lets the screen sleep again.
        if (screenshotHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            screenshotHelper.stop();
        }
        registerGiftListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing in onStop instead of onPause keeps pushing while the activity is only partly
        // hidden.
        releaseStream();
        if (animationView != null) {
            animationView.stopAnimation();
        }
        if (enterGifLayout != null) {
            enterGifLayout.stopGift();
        }
    }

    @Override
    public void finish() {
        // Set before super.finish so the onStop that follows passes true to pauseStream.
        finishRequested = true;
        // Closes the soft keyboard before the window goes away.
        hideKeyboard();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending restartStream steps so none runs on a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        StreamLifecycleTracker.instance.unregister();
        pkMatchHelper.onDestroy();
        if (streamViewModel != null) {
            streamViewModel.flipCamera();
        }
        if (pkViewModel != null) {
            pkViewModel.onPkPaused();
        }

        // Emptying the list drops the held layout references.
        if (overlayLayouts != null) {
            overlayLayouts.clear();
        }
        if (screenshotHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            screenshotHelper.release();
        }
        // Removes the four observers added in bindObservers, using the same room id lookup.
        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).roomNumberEvent.removeObserver(roomNumberObserver);
        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).giftEvent.removeObserver(giftObserver);
        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).forbidRoomEvent.removeObserver(forbidRoomObserver);
        SocketClient.getInstance().getRoom(imViewModel.getRoomId()).warnNoticeEvent.removeObserver(warnNoticeObserver);
        config.pkManager.unregister();
        // Leaves the chat room after the socket observers are removed.
        imViewModel.quitRoom();
        ShareManager.getInstance().release2(this);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Ignored while finishing, so a second press does not act twice.
        if (isFinishing()) {
            return;
        }
        // Each check below may consume back: the message input, then the PK layout, then each
        // overlay; the activity closes only when none takes it.
        if (roomMessageLayout.isReady()) {
            return;
        }
        if (pkMatchLayout != null && pkMatchLayout.handleBackPressed()) {
            return;
        }
        for (ReadyChecker checker : overlayLayouts) {
            if (checker.isReady()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * 检查相机和录音权限，已授权则直接应用推流和美颜配置，否则申请权限
     */
    private void checkPermissions() {
        // The requester is created once and reused on later checks.
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }

        if (permissionRequester.isGranted(Manifest.permission.CAMERA) && permissionRequester.isGranted(Manifest.permission.RECORD_AUDIO)) {

            applyStreamConfig();
            applyBeautyConfig();
        } else {
            // Clearing first means re-runs from the rationale dialog or the settings screen
            // replace the old subscription instead of stacking another one.
            disposables.clear();
            // Requests four permissions, though only camera and record-audio gate streaming;
            // ensureEach emits one result per permission each time the subject fires.
            disposables.add(requestSubject.compose(permissionRequester.ensureEach(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    Log.d(TAG, permission.toString());
                    if (permission.granted) {
                        // A grant event for a storage permission alone is not enough; settings
                        // apply only once camera and record-audio are both held, and then the
                        // streaming view resumes.
                        if (!permissionRequester.isGranted(Manifest.permission.CAMERA) || !permissionRequester.isGranted(Manifest.permission.RECORD_AUDIO)) return;
                        applyStreamConfig();
                        applyBeautyConfig();
                        if (aliStreamer != null) {
                            aliStreamer.resume();
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(StreamActivity.this);
                        builder.setMessage(getString(R.string.permission_camera_record));
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                        builder.setPositiveButton(getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                checkPermissions();
                            }
                        });
                        builder.create().show();
                    } else {
                        com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(StreamActivity.this);
                        builder.setMessage(getString(R.string.permission_camera_record));
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                        builder.setPositiveButton(getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS);
                            }
                        });
                        builder.create().show();
                    }
                }

            }));
            // Emits only after subscribing: a PublishSubject drops values that no subscriber is
            // waiting for, so emitting first would start no request.
            notifyPermissionWaiter();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share manager sees every result before the request-code switch.
        ShareManager.getInstance().onActivityResult2(this, requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_APP_SETTINGS:
                checkPermissions();
                break;
            case REQUEST_CODE_SCREENSHOT:
                if (screenshotHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    screenshotHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                // Any other code, including 1001 from the share page, goes to the controller view
                // model.
                controllerViewModel.postActivityResult(requestCode, resultCode, data);
        }
    }


    private void notifyPermissionWaiter() {
        // The emitted object has no meaning of its own; only the emission matters, as the trigger
        // for the composed permission request.
        requestSubject.onNext(lock);
    }

    public void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet; the keyboard call is skipped
        // in that case.
        View view = getWindow().peekDecorView();
        if (null != view) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }
}
