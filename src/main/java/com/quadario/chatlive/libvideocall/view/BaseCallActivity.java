/*
 * Runs a one-to-one voice or video call screen. On creation it checks the audio permission, plus
 * the camera for media type 2, then initCall starts the shared VoiceCallManager engine, reads the
 * friend's details from the intent, decides needsPayment and the charge mode, and registers
 * observers on the manager's event streams. Those observers move callState from idle to active
 * (agree) or 2 (entered), and close the screen on hang-up, reject, quit or enter failure. A Timer
 * posts MSG_TICK each second through the weak-reference handler, so onTimerTick runs on the main
 * thread and drives the free-then-charged count. finish() stops the alert, engine and timer, and
 * onDestroy unregisters the observers and resets the manager.
 */
package com.quadario.chatlive.libvideocall.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.biz2.model.videocall.AgreeModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallSuccessModel;
import com.quadario.chatlive.biz2.model.videocall.PayModel;
import com.quadario.chatlive.biz2.model.videocall.QuitModel;
import com.quadario.chatlive.biz2.model.videocall.RejectModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.datamgr.R;
import com.quadario.chatlive.libvideocall.alert.AlertManager;
import com.quadario.chatlive.libvideocall.alert.CallEngine;
import com.quadario.chatlive.libvideocall.viewmodel.LiteInfoViewModel;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.dialog.ConfirmDialog;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseCallActivity extends BaseStatusBarFragmentActivity {
    /**
     * req for permission
     */
    public static final int REQUEST_SETTINGS = 16061;

    public static final String APP_CODE = "105006";

    /**
     * callState also takes the value 2 (call entered), which enterCallObserver sets and which has
     * no named constant.
     */
    public static final int STATE_IDLE = 0, STATE_ACTIVE = 1;

    protected VideoCallViewModel videoCallViewModel;
    protected LiteInfoViewModel liteInfoViewModel;

    /**
     * Message code the timer task sends once a second; ActivityHandler turns it into onTimerTick
     * on the main thread.
     */
    protected static final int MSG_TICK = 2000;
    protected CallEngine callController;
    protected String channelId;

    /**
     * These defaults are overwritten from the intent in initCall, so a friend string becomes null
     * when its extra is absent.
     */
    protected String friendId = "";
    protected String friendIcon = "";
    protected String friendName = "";
    protected String friendGender = "";
    protected boolean friendIsMl = false;
    /**
     * Seconds of free talk; a value of 0 means charging starts at once (chargeMode 1).
     */
    protected int freeTime = 0;
    protected Timer timer;
    protected DecimalFormat timeFormat;
    private TimerTask tickTask;

    // context data
    protected String extraFriendId = "friendId";
    /**
     * The extra keys are protected and not final, so a subclass can reassign them before onCreate
     * reaches initCall and reads the intent.
     */
    protected String extraFriendIcon = "friendIcon";
    protected String extraFriendName = "friendName";
    protected String extraFriendGender = "friendGender";
    protected String extraFriendIsMl = "friendIsML";
    protected String extraFreeTime = "freetime";

    // the state of call
    protected boolean needsPayment = false;
    /**
     * Seconds counted by onTimerTick within the current charge mode; it goes back to 0 when the
     * free period runs out and when stopTimer runs.
     */
    protected int elapsedSeconds = 0;
    /**
     * Created while the activity is constructed on the main thread, so both the timer ticks and
     * the 60-second timeout run there.
     */
    protected Handler handler = new ActivityHandler(this);
    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a closed
     * screen alive. A tick that arrives after the activity is gone, or for an activity that is not
     * a BaseCallActivity, is dropped.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<AppCompatActivity> activityRef;
        public ActivityHandler(AppCompatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TICK:
                    AppCompatActivity activity = activityRef.get();
                    if (activity instanceof BaseCallActivity) {
                        ((BaseCallActivity)activity).onTimerTick();
                    }
                    break;
            }
        }
    }
    protected int callState = STATE_IDLE;
    protected int chargeMode = 1; //0 free mode, 1 charging mode
    /**
     * Set to true only here, so onChargeModeChanged reports the starting mode on the first tick;
     * after that it is called only when free time switches to charged.
     */
    protected boolean firstTick = true; // whether it's first tick

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SETTINGS) {
            checkPermissionsAndInit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        // Setting the layout first matters because initViews in subclasses looks up views in it.
        // Initialization may wait until the permission callbacks grant everything.
        checkPermissionsAndInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept awake only while the call screen is in the foreground.
        keepScreenOn();
    }
    @Override
    protected void onPause() {
        super.onPause();
        allowScreenOff();
    }

    /**
     * check permission and prepare to init
     */
    private void checkPermissionsAndInit() {
        // RxPermissions requestEach emits one Permission for each requested name. A denial that
        // still allows a rationale offers to ask again; a denial without one sends the user to the
        // app settings.
        if (hasMissingPermissions()) {
            new RxPermissions(this)
                    .requestEach(getRequiredPermissions())
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                // One callback arrives per permission, so the call starts once,
                                // after all of them are granted.
                                if (callController == null && !hasMissingPermissions()) {
                                    initCall();
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                showPermissionDialog(false);
                            } else {
                                showPermissionDialog(true);
                            }
                        }
                    });
        } else {
            initCall();
        }
    }

    /**
     * init call after permission granted
     */
    private void initCall() {
        // init
        if (!VoiceCallManager.getInstance().initEngine(AppUtils.getAgoraAppId(), getMediaType())) {
            // If the engine cannot start for this media type, the screen closes before any
            // observers are registered or the timeout is posted.
            ToastUtils.show(this, getString(R.string.no_service));
            finish();
            return;
        }
        // A non-null callController marks initialization as done, and the permission callback
        // checks it so initCall runs only once.
        callController = new CallEngine(BaseCallActivity.this);
        videoCallViewModel = getVideoCallViewModel();
        liteInfoViewModel = getLiteInfoViewModel();

        // extract context data
        friendId = getIntent().getStringExtra(extraFriendId);
        friendIcon = getIntent().getStringExtra(extraFriendIcon);
        friendName = getIntent().getStringExtra(extraFriendName);
        friendGender = getIntent().getStringExtra(extraFriendGender);
        friendIsMl = getIntent().getBooleanExtra(extraFriendIsMl, false);
        freeTime = getIntent().getIntExtra(extraFreeTime, 0);

        // Example: a freetime extra of 30 gives chargeMode 0 with 30 free seconds. A missing extra
        // gives 0, and any value of 0 or below is stored as 0 with chargeMode 1.
        if (freeTime > 0) {
            chargeMode = 0;
        }else {
            freeTime = 0;
            chargeMode = 1;
        }

        // check needs payment
        if (this instanceof VoiceSendActivity || this instanceof VideoCallSendActivity) {
            // Outgoing call: the caller pays unless its own ml flag is set and the friend's is
            // not. For example, own ml true and friendIsMl true gives needsPayment true. The cast
            // assumes the session already holds an MInfo value.
            if (UserResUtils.convertMl(((MInfo) UserSessionManager.getInstance().getMyInfoLive().getValue()).ml)) {
                if (friendIsMl) {
                    needsPayment = true;
                } else {
                    needsPayment = false;
                }
            } else {
                needsPayment = true;
            }
        } else if (this instanceof VideoCallReceiveActivity || this instanceof VoiceReceiveActivity) {
            // Incoming call: the receiver pays only when its own ml flag is false. A subclass that
            // is none of these four screens keeps needsPayment false.
            if (UserResUtils.convertMl(((MInfo) UserSessionManager.getInstance().getMyInfoLive().getValue()).ml)) {
                needsPayment = false;
            } else {
                needsPayment = true;
            }
        }

        // finish if the call has not been answered or entered within 60s
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only states 2 and STATE_ACTIVE survive this check. stopTimer and onDestroy clear
                // every pending handler callback, so either one running before the minute is up
                // also cancels this check.
                if (callState != 2 && callState != STATE_ACTIVE) {
                    finish();
                }
            }
        }, 1000 * 60);

        // init views
        initViews();

        // register observers
        registerObservers();

        // call state change
        onCallStateChanged(STATE_IDLE);
    }

    /**
     * @return media type, 2 for video
     */
    protected abstract int getMediaType();

    /**
     * a small hook
     * @return audio / video permission array
     */
    protected String[] getRequiredPermissions() {
        // Media type 2 (video) also needs the camera; any other type needs only audio recording.
        return getMediaType() == 2 ?
                new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA } :
                new String[] {Manifest.permission.RECORD_AUDIO };
    }

    /**
     * whether any required permission is not granted yet
     * @return true if a permission is missing
     */
    protected boolean hasMissingPermissions() {
        // The loop stops at the first permission not yet granted. An empty array would report
        // nothing missing.
        boolean missing = false;
        String[] requirePermissionStr = getRequiredPermissions();
        for (String s : requirePermissionStr) {
            int result = ContextCompat.checkSelfPermission(this, s);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missing = true;
                break;
            }
        }
        return missing;
    }

    /**
     * dialog
     * @param forceToSettings force to app settings
     */
    private void showPermissionDialog(boolean forceToSettings) {
        // Both dialogs show the same message and the same cancel action, which rejects an incoming
        // call and then closes. They differ only in what the allow button does.
        if (forceToSettings) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setMessage(getString(com.quadario.chatlive.libvideocall.R.string.permission_camera_record));
            builder.setNegativeButton(com.quadario.chatlive.libvideocall.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    rejectIncomingCall();
                    finish();
                }
            });
            builder.setPositiveButton(getString(com.quadario.chatlive.libvideocall.R.string.to_allow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Opens this app's details page in the system settings. When the user returns,
                    // onActivityResult checks the permissions again.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_SETTINGS);
                }
            });
            builder.create().show();
        } else {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setMessage(getString(com.quadario.chatlive.libvideocall.R.string.permission_camera_record));
            builder.setNegativeButton(com.quadario.chatlive.libvideocall.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    rejectIncomingCall();
                    finish();
                }
            });
            builder.setPositiveButton(getString(com.quadario.chatlive.libvideocall.R.string.to_allow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The request can be shown again because the user has not chosen to stop being
                    // asked.
                    checkPermissionsAndInit();
                }
            });
            builder.create().show();
        }
    }

    private void rejectIncomingCall() {
        // Only the receiving screens notify the manager of a rejection; an outgoing screen just
        // closes.
        if (this instanceof VoiceReceiveActivity || this instanceof VideoCallReceiveActivity) {
            VoiceCallManager.getInstance().rejectCall();
        }
    }

    private void registerObservers() {
        // These registrations take no lifecycle owner, so each of the seven observers stays active
        // while the screen is paused, until onDestroy removes it.
        VoiceCallManager.getInstance().cancelEvent.observeEventForever(hangUpObserver);
        VoiceCallManager.getInstance().enterFailEvent.observeEventForever(finishObserver);
        VoiceCallManager.getInstance().agreeEvent.observeEventForever(agreeObserver);
        VoiceCallManager.getInstance().enterSuccessEvent.observeEventForever(enterCallObserver);
        VoiceCallManager.getInstance().payEvent.observeEventForever(payObserver);
        VoiceCallManager.getInstance().quitEvent.observeEventForever(quitObserver);
        VoiceCallManager.getInstance().rejectEvent.observeEventForever(rejectObserver);
    }

    /**
     * time active and count
     */
    protected void startTimer() {
        // The TimerTask runs on the Timer's background thread, so it only posts MSG_TICK and
        // leaves every state change to the main-thread handler. The first tick comes after 1 s,
        // then one every second.
        timer = new Timer();
        tickTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TICK);
            }
        };
        if (timer != null) {
            timer.scheduleAtFixedRate(tickTask, 1000, 1000); //count per second
        }
    }

    protected void releaseCallController() {
        // Does nothing when initialization never reached the engine creation, for example when
        // permissions were refused.
        if (callController != null) {
            callController.cancel();
        }
    }

    /**
     * dismiss the call alert
     */
    protected void dismissCallNotification() {
        AlertManager.getInstance(this).dismiss();
    }

    protected void stopTimer() {

        // Besides the timer and its task, this removes every pending handler message and runnable,
        // including queued ticks and the 60-second unanswered check.
        elapsedSeconds = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected void onTimerTick() {
        // Example with freeTime 3 in mode 0. Tick 1 reports mode 0 and time 1, and tick 2 reports
        // 2. Tick 3 reaches 3, resets to 0, switches to mode 1, reports that mode and then time 0.
        // Later ticks count charged seconds from 1.
        elapsedSeconds++;
        if (chargeMode  == 0) {
            if (firstTick) {
                // check whether is the first tick
                firstTick = false;
                onChargeModeChanged(chargeMode);
            } else {
                // check whether to reach the the max count of free mode
                if (elapsedSeconds ==freeTime) {
                    // reset
                    elapsedSeconds = 0;

                    // change mode
                    chargeMode = 1;

                    // change ui
                    onChargeModeChanged(chargeMode);
                }
            }
        } else if (chargeMode ==1) {
            // In charging mode the mode is reported only on the first tick, and elapsedSeconds
            // keeps growing.
            if (firstTick) {
                // check whether is the first tick
                firstTick = false;

                // change ui
                onChargeModeChanged(chargeMode);
            }
        }
        onTimeTick(elapsedSeconds);
    }

    protected String formatDuration(int duration) {
        if (timeFormat == null) {
            timeFormat = new DecimalFormat("00");
        }
        // Example: 3725 gives 01:02:05, and 125 gives 02:05 because an hours part of "00" is
        // dropped. The "00" pattern pads each part to at least two digits, so 100 hours prints as
        // 100.
        String hours = timeFormat.format(duration / 3600);
        String minutes = timeFormat.format((duration % 3600) / 60);
        String seconds = timeFormat.format(duration % 60);

        if (hours.equals("00")) {
            return minutes + ":" + seconds;
        } else {
            return hours + ":" + minutes + ":" + seconds;
        }
    }

    protected String getFreeTimeText(int seconds) {
        // Appends the raw number and a literal "s" to the localized free label; for example, 30
        // gives the label followed by 30s.
        return getString(com.quadario.chatlive.libvideocall.R.string.videocall_free) + seconds + "s";
    }

    Observer hangUpObserver = new Observer<Void>() {
        @Override
        public void onChanged(@Nullable Void aVoid) {
            handleHangUp(aVoid);
        }

        public void handleHangUp(Void aVoid) {
            // The other party hung up: show a toast and close through finish(), which also stops
            // the timer and engine.
            ToastUtils.show(BaseCallActivity.this, getString(R.string.the_other_party_has_hung_up_desc));
            finish();
        }
    };
    Observer agreeObserver = new Observer<AgreeModel>() {
        @Override
        public void onChanged(@Nullable AgreeModel agreeModel) {
            handleAgree(agreeModel);
        }

        public void handleAgree(AgreeModel agreeModel) {
            // Stores the channel id that the end-of-call screen later needs. STATE_ACTIVE also
            // lets the call pass the 60-second check.
            channelId = agreeModel.channelid;
            callState =STATE_ACTIVE;
            onCallStateChanged(STATE_ACTIVE);
        }
    };
    Observer enterCallObserver = new Observer<EnterCallSuccessModel>() {
        @Override
        public void onChanged(@Nullable EnterCallSuccessModel enterCallSuccessModel) {
            handleEnterSuccess(enterCallSuccessModel);
        }

        public void handleEnterSuccess(EnterCallSuccessModel enterCallSuccessModel) {
            // The free time sent by the server replaces the one from the intent. Negative values
            // become 0, which means charging.
            freeTime = enterCallSuccessModel.freetime > 0 ? enterCallSuccessModel.freetime : 0;
            if (freeTime >0) {
                chargeMode = 0;
            } else {
                chargeMode = 1;
            }
            // 2: the call has been entered
            callState = 2;
            onCallStateChanged(2);
        }
    };
    Observer payObserver = new Observer<PayModel>() {
        @Override
        public void onChanged(@Nullable PayModel payModel) {
            handlePay(payModel);
        }

        public void handlePay(PayModel payModel) {
            // The pay event only shows a toast and does not end the call.
            ToastUtils.show(BaseCallActivity.this, getString(com.quadario.chatlive.libvideocall.R.string.no_sufficient));
        }
    };
    Observer finishObserver = new Observer<Void>() {
        @Override
        public void onChanged(@Nullable Void aVoid) {
            handleFinish(aVoid);
        }

        public void handleFinish(Void aVoid) {
            finish();
        }
    };
    Observer quitObserver = new Observer<QuitModel>() {
        @Override
        public void onChanged(@Nullable QuitModel quitModel) {
            handleQuit(quitModel);
        }

        public void handleQuit(QuitModel quitModel) {
            // Only an entered call (state 2) opens a follow-up screen. When quitModel.isUnEnough()
            // is true, a paying user gets the end screen flagged true and a non-paying user gets
            // the account screen. Otherwise the end screen opens flagged false. In any other state
            // the screen just closes.
            if (callState == 2) {
                if (quitModel != null && quitModel.isUnEnough()) {
                    if (needsPayment) {
                        AppRouter.openVideoEnd( channelId,  friendId,  friendName,  friendIcon,  friendGender,  friendIsMl, videoCallViewModel.isFollowed.getValue(),true);
                    } else {
                        AppRouter.openMyAccount();
                    }
                } else {
                    AppRouter.openVideoEnd( channelId,  friendId,  friendName,  friendIcon,  friendGender,  friendIsMl, videoCallViewModel.isFollowed.getValue(),false);
                }
            }
            finish();
        }
    };
    Observer rejectObserver = new Observer<RejectModel>() {
        @Override
        public void onChanged(@Nullable RejectModel rejectModel) {
            handleReject(rejectModel);
        }

        public void handleReject(RejectModel rejectModel) {
            // isagree 0 with timeout 0 is a plain denial. timeout 1 means no answer, worded as no
            // reply for the caller and as the other side hanging up for the receiver. Any other
            // combination closes without a toast.
            if (rejectModel.isagree ==0 && rejectModel.timeout ==0) {
                ToastUtils.show(BaseCallActivity.this, getString(com.quadario.chatlive.libvideocall.R.string.your_request_for_a_call_is_denied_desc));
            } else if (rejectModel.isagree ==0 && rejectModel.timeout ==1) {
                if (!(BaseCallActivity.this instanceof VoiceSendActivity || BaseCallActivity.this instanceof VideoCallSendActivity)) {
                    ToastUtils.show(BaseCallActivity.this, getString(com.quadario.chatlive.libvideocall.R.string.the_other_party_has_hung_up_desc));
                } else {
                    ToastUtils.show(BaseCallActivity.this, getString(com.quadario.chatlive.libvideocall.R.string.invite_you_for_voice_chat_no_reply));
                }
            }
            finish();
        }
    };

    @Override
    public void finish() {
        // callState is reset before the engine and timer are released, and all pending handler
        // work goes before the activity actually finishes.
        callState = STATE_IDLE;
        dismissCallNotification();
        releaseCallController();
        stopTimer();
        super.finish();
    }

    /**
     * The back key is ignored; the screen closes only when finish() is called.
     */
    @Override
    public void onBackPressed() {
        //disable back button
    }

    @Override
    protected void onDestroy() {
        // Removing all seven observers and resetting the shared manager stops a closed screen from
        // receiving the next call's events.
        handler.removeCallbacksAndMessages(null);
        VoiceCallManager.getInstance().cancelEvent.removeObserver(hangUpObserver);
        VoiceCallManager.getInstance().enterSuccessEvent.removeObserver(enterCallObserver);
        VoiceCallManager.getInstance().agreeEvent.removeObserver(agreeObserver);
        VoiceCallManager.getInstance().enterFailEvent.removeObserver(finishObserver);
        VoiceCallManager.getInstance().payEvent.removeObserver(payObserver);
        VoiceCallManager.getInstance().quitEvent.removeObserver(quitObserver);
        VoiceCallManager.getInstance().rejectEvent.removeObserver(rejectObserver);
        VoiceCallManager.getInstance().reset();
        super.onDestroy();
    }

    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    protected void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    // ------ member methods ------- //

    protected abstract int getLayoutId();
    protected abstract void initViews();
    protected abstract void onCallStateChanged(int state);

    /**
     * the hook when count timer change
     */
    protected void onTimeTick(int currentTicks) {

    }

    /**
     * hook when the charge mode changes
     */
    protected  void onChargeModeChanged(int mode) {

    }

    public VideoCallViewModel getVideoCallViewModel() {
        // Scoped to this activity, so repeated calls return the same instance while the activity
        // lives.
        return ViewModelProviders.of(BaseCallActivity.this).get(VideoCallViewModel.class);
    }

    public LiteInfoViewModel getLiteInfoViewModel() {
        return ViewModelProviders.of(BaseCallActivity.this).get(LiteInfoViewModel.class);
    }

    protected int getDefaultIcon(String friendGender) {
        // Gender "1" gets the male default icon; any other value, including null, gets the female
        // one.
        return "1".equals(friendGender) ? com.quadario.chatlive.libvideocall.R.drawable.default_icon_man : com.quadario.chatlive.libvideocall.R.drawable.default_icon_woman;
    }
}
