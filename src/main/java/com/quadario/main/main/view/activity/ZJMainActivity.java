/*
 * Hosts the signed-in user's main tabbed screen: onCreate sends users without a session to login,
 * then builds the tab list from the build-flavor checks in AppUtils, wires the tab host, and
 * starts upgrade, sign-in reminder, push, analytics and pending deep-link work. Tab state lives in
 * currentTab and requestedTab, which the tab-change listener, intent handling and the posted
 * sub-tab events all share. Avatar re-upload is a chain: a view model event opens an album or
 * camera chooser, the picked image is cropped square by UCrop, uploaded, and saved to the profile,
 * which hides the re-upload banner. Upgrades flow from UpgradeViewModel's update result to a
 * dialog, then to an APK path, an unknown-sources permission check and an install intent.
 */
package com.quadario.main.main.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quadario.chatlive.biz2.holder.GiftCountHolder;
import com.quadario.chatlive.biz2.holder.PageIndexHolder;
import com.quadario.chatlive.biz2.holder.SeatIndexHolder;
import com.quadario.chatlive.biz2.follow.ProfileEditManager;
import com.quadario.chatlive.biz2.model.config.UpdateModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.data.DeepLinkHandler;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.action.ActionDispatcher;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.libcenter.center.view.fragment.CenterFragment;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.GooglePlayUtils;
import com.quadario.chatlive.util.PackageUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.libdd.core.StreamPinger;
import com.quadario.liboss.OssUploadListener;
import com.quadario.liboss.OssUploader2;
import com.quadario.libpush.PushNotifier;
import com.quadario.libpush.PushRegistrar;
import com.quadario.libshare.ShareManager;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.quadario.main.R;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.discover.viewmodel.DynamicShareViewModel;
import com.quadario.main.encounter.view.fragment.EncounterFragment2;
import com.quadario.main.live.view.fragment.LiveFragment;
import com.quadario.main.main.view.dialog.PhoneBindDialog;
import com.quadario.main.main.view.layout.DiscoverTabView;
import com.quadario.main.main.view.layout.FragmentTabHost;
import com.quadario.main.main.view.layout.HomeTabView;
import com.quadario.main.main.view.layout.LiveTabView;
import com.quadario.main.main.view.layout.MessageTabView;
import com.quadario.main.main.view.layout.MineTabView;
import com.quadario.main.main.view.layout.TabAnimatable;
import com.quadario.main.main.view.layout.TabView;
import com.quadario.main.main.view.viewmodel.MainViewModel;
import com.quadario.main.message.view.fragment.UserListFragment;
import com.quadario.main.message.viewmodel.UserListViewModel;
import com.quadario.main.task.SignDialog;
import com.quadario.main.task.viewmodel.SignViewModel;
import com.quadario.main.upgrade.dialog.UpdateDialog;
import com.quadario.main.upgrade.viewmodel.UpgradeViewModel;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.umeng.message.PushAgent;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.PickHelper;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/both_live_main/main")
public class ZJMainActivity extends BaseStatusBarFragmentActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero means no press
     * yet, so the first press is always more than 2000 ms after it.
     */
    private long lastBackPressTime = 0;

    /**
     * One entry per visible tab, in display order; built in initFragments and read by index
     * everywhere else, so the position in this list is the tab host's tab index.
     */
    private List<TabItem> tabItems;
    private FragmentTabHost tabHost;
    /**
     * Index of the selected tab, kept in step by the tab-change listener; getCurrentFragment and
     * the reselect click handler read it.
     */
    public int currentTab;
    /**
     * Tab index asked for by the launching or new intent, clamped to the list range; the
     * tab-change listener also overwrites it with the newly selected index.
     */
    private int requestedTab;
    private int requestedSubTab;

    private UpgradeViewModel upgradeViewModel;
    /**
     * Path of the downloaded APK, kept so the install can resume after the user returns from the
     * unknown-sources settings screen (request code 1001).
     */
    private String apkPath = "";
    private DynamicShareViewModel dynamicShareViewModel;

    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_CAMERA = 3;
    /**
     * Bound to the main looper; every runnable posted here is dropped in onDestroy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so the pending launch data is consumed once per process even if this activity is
     * created again.
     */
    private static boolean launchDataHandled = false;
    private HomeTabView homeTabView;
    private DiscoverTabView discoverTabView;
    private LiveTabView liveTabView;
    private MessageTabView messageTabView;
    private MineTabView centerTabView;
    /**
     * File the camera writes to; saved in onSaveInstanceState so the REQUEST_CAMERA result can
     * still find it after the activity is recreated.
     */
    private String cameraImagePath;
    private MainViewModel mainViewModel;

    private SignViewModel signViewModel;

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isWorldMuch()) {
            // Assumes tabItems was built; onCreate returns early for a logged-out user before
            // initFragments runs.
            if (tabItems.get(tabHost.getCurrentTab()).fragment instanceof EncounterFragment2) {
                if (immersionBar != null) {
                    immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
                }
            }
        } else if (AppUtils.isLovedSky() || AppUtils.isXiangqin()) {
            if (tabItems.get(tabHost.getCurrentTab()).fragment instanceof LiveFragment) {
                if (immersionBar != null) {
                    immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
                }
            }
        }
        // Lets the share manager close out any share started from this screen before analytics
        // records the resume.
        ShareManager.getInstance().onFinish(this);
        UmengAnalytics.getInstance().onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.getInstance().onPagePause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the 5 second stream ping and the
        // launch-data runnable, so none runs on a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        ShareManager.getInstance().release2(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Each case handles one step of a chain: album or camera result leads to a crop, the crop
        // result leads to upload, and 1001 returns from the install-permission settings.
        switch (requestCode) {
            case REQUEST_ALBUM:
                if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
                    List<Uri> uris = Matisse.obtainResult(data);
                    List<String> paths = Matisse.obtainPathResult(data);
                    // Both lists must be non-empty and the same size; for example 1 uri and 1 path
                    // crops that one path, while a mismatch crops nothing.
                    if (uris != null && uris.size() > 0 && paths != null && paths.size() == uris.size()) {
                        for (String path : paths) {
                            cropImage(path);
                        }
                    }
                }
                break;
            case REQUEST_CAMERA:
                if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
                    // Uses the path stored when the camera was opened, not anything in data;
                    // cropImage ignores it when empty.
                    cropImage(cameraImagePath);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    // The crop output is a local file Uri, so its path is the file to upload.
                    String tmpImagePath = new File(resultUri.getPath()).toString();
                    OssUploader2.getInstance().upload(this, tmpImagePath, "avatar", new OssUploadListener() {
                        @Override
                        public void onSuccess(String message, String s, String s1) {
                            // The second string of the upload callback is taken as the stored
                            // image address and passed as the avatar value with edit mode 1.
                            updateAvatar(1, s);
                        }
                        @Override
                        public void onFailure(String message, String url) {
                            // Falls back to the generic no-network text when the uploader gives no
                            // message.
                            ToastUtils.show(ZJMainActivity.this, TextUtils.isEmpty(message) ? getString(R.string.no_net) : message);
                        }
                        @Override
                        public void onProgress(float progress, String id) {
                        }
                    });
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Toast.makeText(this, R.string.pl_libcenter_crop_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1001:
                // The result code is not checked here; on Android 8.0+ the install is tried again
                // and the install intent itself needs the permission granted in settings.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    installApk(apkPath);
                }
                break;
        }
        // Runs for every request code after the local cases, so share flows started from the tabs
        // also get their results forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        dynamicShareViewModel.postActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult2(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera app may outlive this screen; the photo's path comes back with its state.
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        // Returns before setContentView, so no tab, view model or observer is set up for a
        // logged-out user.
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            AppRouter.toLogin();
            finish();
            return;
        }
        UmengAnalytics.getInstance().onPageResume(this);

        setContentView(R.layout.zj_libmain_activity_main);
        // initFragments must run before initTabs, which reads tabItems and requestedTab.
        initFragments();
        initTabs();
        initMessageBadge();
        // checkUpgrade assigns upgradeViewModel, which observeInstallPermission below uses, so
        // this order is required.
        checkUpgrade();
        sendMeetPageEvent();

        UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
        if (userInfo != null) {
            // A signed-in user with an empty phone number is asked to bind one.
            if (TextUtils.isEmpty(userInfo.phone)) {
                new PhoneBindDialog.Builder(this).create().show();
            }
        }

        // Activity-scoped, so a fragment fetching the same class from this activity raises
        // reuploadEvent on this instance.
        mainViewModel = getViewModel(this, MainViewModel.class);
        mainViewModel.reuploadEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                showImageSourceDialog();
            }
        });
        final View reuploadLayout = findViewById(R.id.layout_reupload);
        // Re-evaluated on every user update, so setting avatarck to 1 in updateAvatar hides the
        // banner without a direct view call.
        UserSessionManager.getInstance().getUserInfoLive().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo info) {
                // the same check as the profile's avatar guide: an avatar not passed (avatarck not 1) is uploaded again
                reuploadLayout.setVisibility(info != null && 1 != info.avatarck ? View.VISIBLE : View.GONE);
            }
        });

        initPush();
        observeInstallPermission();

        PushAgent.getInstance(this).onAppStart();

        // Runs last so the tabs exist before any deep link or action tries to navigate.
        handlePendingLaunchData();
        startDelayedTasks();
    }

    /**
     * Hashes each signing certificate of this package with MessageDigest "SHA" and returns the
     * first non-empty Base64 form, or an empty string when no signature yields one. Base64 flag 0
     * is the default mode, which ends the text with a line break, hence the trim. Throws if the
     * package lookup or digest creation fails.
     */
    public static String getSignatureHash(Context context) throws Exception {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        for (Signature signature : packageInfo.signatures) {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA");
            messageDigest.update(signature.toByteArray());
            String sig =  Base64.encodeToString(messageDigest.digest(), 0).trim();
            if(sig.trim().length() > 0){
                return sig;
            }
        }
        return "";
    }

    /**
     * 延迟探测
     */
    private void startDelayedTasks() {
        // Waits 5000 ms before pinging streams, keeping it off the startup path; onDestroy cancels
        // it if the screen closes sooner.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StreamPinger.getInstance().pingStreams();
            }
        }, 5 * 1000);
    }

    private void handlePendingLaunchData(){
        // Only the first activity instance in a process gets here; later ones return at once.
        if (launchDataHandled)
            return;
        launchDataHandled = true;

        // 发送dumpPath
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String dumpPath = UserSessionManager.getInstance().getDumpPath();
                String dumpPathCopy = UserSessionManager.getInstance().getDumpPathCopy();
                // Both stored dump paths are cleared before dispatch so the same action is not
                // replayed on a later start.
                UserSessionManager.getInstance().setDumpPaths("", "");
                // The dump paths win only when both are set; otherwise a pending deep link Uri, if
                // any, is read, cleared and handled.
                if (!TextUtils.isEmpty(dumpPath) && !TextUtils.isEmpty(dumpPathCopy)) {
                    ActionDispatcher.dispatch(ZJMainActivity.this, dumpPath, dumpPathCopy);
                } else {
                    Uri uri = UserSessionManager.getInstance().getPendingUri();
                    UserSessionManager.getInstance().setPendingUri(null);
                    if (uri != null) {
                        DeepLinkHandler.handleUri(ZJMainActivity.this, uri);
                    }
                }
            }
        });
    }

    private void sendMeetPageEvent() {
        String value = AppPreferences.getInstance().getString(StorageKey.MEETPAGE);
        String thirdID = AppPreferences.getInstance().getString(StorageKey.THIRDID);
        // "-1" marks the entry source as already reported; any other stored value, including
        // empty, is sent once with the optional third ID and then reset to "-1".
        if (!"-1".equals(value)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("fromSource", value);
            if (!TextUtils.isEmpty(thirdID)) {
                params.put("thirdID", thirdID);
            }
            UmengAnalytics.getInstance().onEventWithParams(this, "MeetPage", params);
            AppPreferences.getInstance().putString(StorageKey.MEETPAGE, "-1");
            AppPreferences.getInstance().putString(StorageKey.THIRDID, "");
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Repeats the launch-intent handling for an already running instance: read tab and subTab,
        // clamp, switch, then post the sub-tab event.
        requestedTab = intent.getIntExtra("tab", 0);
        requestedSubTab = intent.getIntExtra("subTab", 0);
        // Out-of-range indices fall back to the first tab; for example tab 4 with only 3 tabs
        // becomes 0.
        if (requestedTab < 0 || requestedTab > tabItems.size() - 1) {
            requestedTab = 0;
        }
        tabHost.setCurrentTab(requestedTab);
        // A zero delay posts the event to the view's queue, so it runs after this call returns and
        // the tab switch has been handled.
        tabHost.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keyed by tab position, not by tabType; positions 0, 1 and 2 each send the
                // sub-tab index to their own event channel, and other positions send nothing.
                switch (requestedTab) {
                    case 0:
                        LiveEventBus.getInstance().with("to_tab_encounter", GiftCountHolder.class).setValue(new GiftCountHolder(requestedSubTab));
                        break;
                    case 1:
                        LiveEventBus.getInstance().with("to_tab_discover", SeatIndexHolder.class).setValue(new SeatIndexHolder(requestedSubTab));
                        break;
                    case 2:
                        LiveEventBus.getInstance().with("to_tab_live", PageIndexHolder.class).setValue(new PageIndexHolder(requestedSubTab));
                        break;
                }
            }
        }, 0);
    }

    // 两秒内再按一次返回键退出
    @Override
    public void onBackPressed() {
        // First press at t shows the toast; a second press within 2000 ms (t+1500) finishes and
        // exits the process, while one at t+2500 shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.press_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Returns the view model scoped to the given activity, so every caller passing the same
     * activity shares one instance.
     */
    public static <T extends ViewModel> T getViewModel(FragmentActivity activity, Class<T> modelClass) {
        return ViewModelProviders.of(activity).get(modelClass);
    }

    // 初始化消息角标
    private void initMessageBadge() {
        UserListViewModel messageViewModel = ZJMainActivity.getViewModel(this, UserListViewModel.class);
        // Starting the message list view model here keeps the message badge updated even before
        // the message tab is opened.
        messageViewModel.start();
    }

    private void checkUpgrade() {
        upgradeViewModel = ZJMainActivity.getViewModel(this, UpgradeViewModel.class);
        // observeData is used for the update result and the APK path; each result leads to a
        // dialog or an install step.
        upgradeViewModel.updateResult.observeData(this, new Observer<UpdateModel>() {
            @Override
            public void onChanged(@Nullable UpdateModel updateModel) {
                showUpdateDialog(updateModel);
            }
        });
        // Sign-in reminder setup is chained after the upgrade check.
        upgradeViewModel.checkUpdate(this);
        //签到提醒
        checkSignIn();
    }

    /**
     * Pairs a fragment with its tabType code: 0 encounter, 1 discover, 2 live, 3 message, 4
     * center. The fragment instance serves for class name tags and instanceof checks; the tab host
     * is given only its class.
     */
    private static class TabItem {
        Fragment fragment;
        int tabType;

        TabItem(Fragment fragment, int tabType) {
            this.fragment = fragment;
            this.tabType = tabType;
        }
    }

    // 初始化Fragment
    private void initFragments() {
        // Fragments are built through ARouter by route path and cast to the expected classes.
        EncounterFragment2 encounterFragment = (EncounterFragment2) ARouter.getInstance().build("/both_live_main/encounter_fragment").navigation();
        DiscoverFragment discoverFragment = (DiscoverFragment) ARouter.getInstance().build("/both_live_main/discover_fragment").navigation();
        LiveFragment liveFragment = (LiveFragment)ARouter.getInstance().build("/both_live_main/live_fragment").navigation();
        UserListFragment messageFragment = (UserListFragment) ARouter.getInstance().build("/both_live_main/message_fragment").navigation();
        CenterFragment centerFragment = (CenterFragment) ARouter.getInstance().build("/both_live_center/center_fragment").navigation();

        // Later code calls tabItems.size(), so one of these flavor branches has to match; in the
        // BothLive flavor with isLive true only the live, message and center tabs are added.
        if (AppUtils.isBothLive()) {
            boolean isLive = AppUtils.isLive();
            tabItems = new ArrayList<>();

            if (!isLive) {
                tabItems.add(new TabItem(encounterFragment, 0));
                tabItems.add(new TabItem(discoverFragment, 1));
            }
            tabItems.add(new TabItem(liveFragment, 2));
            tabItems.add(new TabItem(messageFragment, 3));
            tabItems.add(new TabItem(centerFragment, 4));
        } else if (AppUtils.isWorldMuch()) {
            tabItems = new ArrayList<>();
            tabItems.add(new TabItem(encounterFragment, 0));
            tabItems.add(new TabItem(discoverFragment, 1));
            tabItems.add(new TabItem(liveFragment, 2));
            tabItems.add(new TabItem(messageFragment, 3));
            tabItems.add(new TabItem(centerFragment, 4));
        } else if (AppUtils.isLovedSky() || AppUtils.isXiangqin()) {
            tabItems = new ArrayList<>();
            tabItems.add(new TabItem(liveFragment, 2));
            tabItems.add(new TabItem(messageFragment, 3));
            tabItems.add(new TabItem(centerFragment, 4));
        } else if (AppUtils.isPriorMatch()) {
            tabItems = new ArrayList<>();
            tabItems.add(new TabItem(encounterFragment, 0));
            tabItems.add(new TabItem(discoverFragment, 1));
            tabItems.add(new TabItem(liveFragment, 2));
            tabItems.add(new TabItem(messageFragment, 3));
            tabItems.add(new TabItem(centerFragment, 4));
        }

        dynamicShareViewModel = ZJMainActivity.getViewModel(this, DynamicShareViewModel.class);

        // A missing extra gives tab 0 and sub-tab 0.
        requestedTab = getIntent().getIntExtra("tab", 0);
        requestedSubTab = getIntent().getIntExtra("subTab", 0);
        if (requestedTab < 0 || requestedTab > tabItems.size() - 1) {
            requestedTab = 0;
        }
    }

    private void initTabs() {
        tabHost = findViewById(android.R.id.tabhost);
        // Tab content is placed in the realtabcontent container using the support fragment
        // manager.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        // Only the BothLive flavor builds a distinct view class per tabType and keeps it in a
        // field for reselect handling; other flavors use a TabView given the tabType.
        if (AppUtils.isBothLive()) {
            RelativeLayout Tab = null;
            int size = tabItems.size();
            for (int i = 0; i < size; i++) {
                switch (tabItems.get(i).tabType) {
                    case 0:
                        homeTabView = new HomeTabView(this);
                        Tab = homeTabView;
                        break;
                    case 1:
                        discoverTabView = new DiscoverTabView(this);
                        Tab = discoverTabView;
                        break;
                    case 2:
                        liveTabView = new LiveTabView(this);
                        Tab = liveTabView;
                        break;
                    case 3:
                        messageTabView = new MessageTabView(this);
                        Tab = messageTabView;
                        break;
                    case 4:
                        centerTabView = new MineTabView(this);
                        Tab = centerTabView;
                        break;
                }
                // The tab id is the fragment's simple class name; onTabChanged and
                // findFragmentByTag both depend on this id, so two tabs must not share a fragment
                // class.
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabItems.get(i).fragment.getClass().getSimpleName()).setIndicator(Tab);
                Bundle bundle = new Bundle();
                tabHost.addTab(tabSpec, tabItems.get(i).fragment.getClass(), bundle);
            }
        } else if (AppUtils.isWorldMuch()) {
            int size = tabItems.size();
            for (int i = 0; i < size; i++) {
                TabView Tab = new TabView(this, tabItems.get(i).tabType);
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabItems.get(i).fragment.getClass().getSimpleName()).setIndicator(Tab);
                Bundle bundle = new Bundle();
                tabHost.addTab(tabSpec, tabItems.get(i).fragment.getClass(), bundle);
            }
        } else if (AppUtils.isLovedSky() || AppUtils.isXiangqin()) {
            int size = tabItems.size();
            for (int i = 0; i < size; i++) {
                TabView Tab = new TabView(this, tabItems.get(i).tabType);
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabItems.get(i).fragment.getClass().getSimpleName()).setIndicator(Tab);
                Bundle bundle = new Bundle();
                tabHost.addTab(tabSpec, tabItems.get(i).fragment.getClass(), bundle);
            }
        } else if (AppUtils.isPriorMatch()) {
            int size = tabItems.size();
            for (int i = 0; i < size; i++) {
                TabView Tab = new TabView(this, tabItems.get(i).tabType);
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabItems.get(i).fragment.getClass().getSimpleName()).setIndicator(Tab);
                Bundle bundle = new Bundle();
                tabHost.addTab(tabSpec, tabItems.get(i).fragment.getClass(), bundle);
            }
        }

        // Walks all tabs: the one whose id matches becomes current and is selected, each other tab
        // view is unselected. Every tab view must implement TabAnimatable for these casts.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int size = tabItems.size();
                for (int i = 0; i < size; i++) {
                    if (tabId.equals(tabItems.get(i).fragment.getClass().getSimpleName())) {
                        currentTab = i;
                        requestedTab = i;
                        TabAnimatable tabWidget = (TabAnimatable)tabHost.getTabWidget().getChildAt(i);
                        tabWidget.select();
                        // Status bar text is light over the encounter tab (WorldMuch) or the live
                        // tab (LovedSky and Xiangqin), dark elsewhere; other flavors leave it
                        // untouched.
                        if (AppUtils.isWorldMuch()) {
                            if (tabItems.get(i).fragment instanceof EncounterFragment2) {
                                immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
                            } else {
                                immersionBar.transparentStatusBar().statusBarDarkFont(true).init();
                            }
                        } else if (AppUtils.isLovedSky() || AppUtils.isXiangqin()) {
                            if (tabItems.get(i).fragment instanceof LiveFragment) {
                                immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
                            } else {
                                immersionBar.transparentStatusBar().statusBarDarkFont(true).init();
                            }
                        }
                    } else {
                        TabAnimatable tabWidget = (TabAnimatable) tabHost.getTabWidget().getChildAt(i);
                        tabWidget.unselect();
                    }
                }
            }
        });

        // homeTabView is only created in the BothLive flavor when the encounter tab exists, so the
        // other flavors skip this.
        if (homeTabView != null) {
            homeTabView.select();
        }

        // Opens the tab from the launch intent; the posted runnable below then sends its sub-tab,
        // as in onNewIntent.
        tabHost.setCurrentTab(requestedTab);
        tabHost.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (requestedTab) {
                    case 0:
                        LiveEventBus.getInstance().with("to_tab_encounter", GiftCountHolder.class).setValue(new GiftCountHolder(requestedSubTab));
                        break;
                    case 1:
                        LiveEventBus.getInstance().with("to_tab_discover", SeatIndexHolder.class).setValue(new SeatIndexHolder(requestedSubTab));
                        break;
                    case 2:
                        LiveEventBus.getInstance().with("to_tab_live", PageIndexHolder.class).setValue(new PageIndexHolder(requestedSubTab));
                        break;
                }
            }
        }, 0);

        int tabCount = tabHost.getTabWidget().getTabCount();
        // 按下Tab
        for (int i = 0; i < tabCount; i++) {
            final int tabPosition = i;
            tabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab == tabPosition) {
                        if (AppUtils.isBothLive()) {
                            // The fragment is looked up by the tab's class-name tag to decide
                            // which stored tab view to select again.
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabItems.get(currentTab).fragment.getClass().getSimpleName());
                            if (fragment instanceof EncounterFragment2) {
                                homeTabView.select();
                            } else if (fragment instanceof DiscoverFragment) {
                                discoverTabView.select();
                            } else if (fragment instanceof LiveFragment) {
                                liveTabView.select();
                            } else if (fragment instanceof UserListFragment) {
                                messageTabView.select();
                            } else if (fragment instanceof CenterFragment) {
                                centerTabView.select();
                            }
                        }
                    } else {
                        tabHost.setCurrentTab(tabPosition);
                    }
                }
            });
        }
    }

    /**
     * 版本更新
     */
    public void showUpdateDialog(final UpdateModel updateModel) {
        UpdateDialog.Builder builder = new UpdateDialog.Builder(this);
        builder.setTitle(R.string.update_apk_title);

        // Each log line gets a leading line break, so ["a", "b"] becomes "\na\nb".
        List<String> updateUpLog = updateModel.data.android.uplog;
        StringBuilder updateUpLogString = new StringBuilder();
        for (String upLog : updateUpLog) {
            updateUpLogString.append("\n" + upLog);
        }

        builder.setMessage(updateUpLogString.toString());
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);

        builder.setNegativeButton(R.string.update_apk_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.update_apk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // If the Play services check passes and the package "com.android.vending" is not
                // reported installed, the store page is opened; in every other case the APK is
                // downloaded through the view model.
                if (GooglePlayUtils.checkGooglePlayServices(ZJMainActivity.this)) {
                    if (!PackageUtils.isInstalled(ZJMainActivity.this, "com.android.vending")) {
                        GooglePlayUtils.openGooglePlayPage(ZJMainActivity.this, "com.quadario.chatlive", "com.android.vending");
                    } else {
                        ToastUtils.show(ZJMainActivity.this, R.string.downloading);
                        upgradeViewModel.downloadApk(updateModel);
                    }
                } else {
                    ToastUtils.show(ZJMainActivity.this, R.string.downloading);
                    upgradeViewModel.downloadApk(updateModel);
                }
            }
        });


        builder.create().show();
    }

    /**
     * 上报推送token
     */
    private void initPush(){
        // An empty last version name sends the Umeng push token, otherwise the FCM token is sent.
        if (TextUtils.isEmpty(UserSessionManager.getInstance().getLastVersionName())) {
            PushRegistrar.getInstance().reportUmengToken(this);
        } else {
            PushRegistrar.getInstance().reportFcmToken(this);
        }

        // 启动推送
        PushNotifier.getInstance(this);
    }


    /**
     * 版本下载
     */
    private void observeInstallPermission(){
        upgradeViewModel.apkPathResult.observeData(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String apkPath) {
                // Stored in the field so the 1001 result path can install the same file after the
                // settings screen.
                ZJMainActivity.this.apkPath = apkPath;
                //如果没有未知来源安装权限，请求
                if (!canInstallPackages()) {
                    // The settings screen is opened for this app's package, and its result comes
                    // back as request code 1001.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, 1001);
                } else { //有未知来源安装权限，执行安装
                    installApk(ZJMainActivity.this.apkPath);
                }
            }
        });
    }

    // android8.0以上需要获取决定是否允许安装外部应用权限
    boolean canInstallPackages(){
        // Below Android 8.0 there is no per-app install permission, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    // 安装应用
    private void installApk(String apkPath){
        try{
            File apkFile = new File(apkPath);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/vnd.android.package-archive");
            intent.setData(Uri.fromFile(apkFile));
            // From API 24 a content Uri from the FileProvider authority is used with a read grant;
            // below, a file Uri and a new-task flag are set. setFlags replaces earlier flags
            // rather than adding to them.
            if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(UserSessionManager.getInstance().getContext(), "com.quadario.chatlive.file.path.share", apkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showImageSourceDialog() {
        final AlertDialogBuilder.ActionDialogBuilder actionDialogBuilder = new AlertDialogBuilder.ActionDialogBuilder(ZJMainActivity.this);
        actionDialogBuilder.setFirstAction(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 10000 and 10001 are the source codes pickImage reads; the dialog closes after
                // the picker request is made.
                pickImage(10000);
                dialog.dismiss();
            }
        });
        actionDialogBuilder.setSecondAction(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickImage(10001);
                dialog.dismiss();
            }
        });
        actionDialogBuilder.setCancelAction(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        actionDialogBuilder.create().show();
    }

    // 10000：相册，10001：拍照
    private void pickImage(final int sourceType) {
        // Requests the picker permissions first; nothing happens on denial.
        PickHelper.requestPermissions(this, REQUEST_PICK_IMAGE, new PickHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (10000 == sourceType) {
                    // Opens the album for a single image, passing the avatar minimum width from
                    // the session config for both size arguments; the result arrives as
                    // REQUEST_ALBUM.
                    PickHelper.openAlbum(ZJMainActivity.this, 1, REQUEST_ALBUM,
                            UserSessionManager.getInstance().getSessionInitializer().getConfig().picUploadMinWidthAvatar,
                            UserSessionManager.getInstance().getSessionInitializer().getConfig().picUploadMinWidthAvatar);
                } else if (10001 == sourceType) {
                    // The returned file path is kept for the REQUEST_CAMERA result.
                    cameraImagePath = PickHelper.openCamera(ZJMainActivity.this, REQUEST_CAMERA);
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private void cropImage(String imagePath) {
        // A null or empty path, such as a camera path lost before the result, is ignored.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        File externalPictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The crop output goes to the public DCIM directory, named by the current millisecond
        // time, such as "<millis>.jpg", so each crop gets a new name.
        Uri uri = Uri.fromFile(new File(externalPictureDir, System.currentTimeMillis() + ".jpg"));
        // Crops to a 1:1 square of at most 1000 by 1000 pixels; the result returns as
        // UCrop.REQUEST_CROP.
        UCrop.of(Uri.fromFile(new File(imagePath)), uri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000,1000)
                .start(this);
    }

    /**
     * Request code passed to PickHelper's permission request in pickImage.
     */
    public static final int REQUEST_PICK_IMAGE = 16061;

    /**
     * Sends the edit to the profile service; on success marks the avatar as passed (avatarck 1)
     * and stores the user again so the banner observer in onCreate hides the re-upload layout.
     */
    private void updateAvatar(int edit_mold, String url) {
        ProfileEditManager.getInstance().editProfile(this, edit_mold, url, new ResultListener<EditProfileModel>() {
            @Override
            public void onSuccess(String message, EditProfileModel editProfileModel) {
                ToastUtils.show(ZJMainActivity.this, R.string.set_success);
                // Assumes the session already holds a user, as it did when the banner was shown.
                UserInfo user = UserSessionManager.getInstance().getUserInfoLive().getValue();
                user.avatarck = 1;
                UserSessionManager.getInstance().setUserInfo(user);
            }

            @Override
            public void onError(String errCode, String errMsg, String errShowMsg) {
                // On error the server's display message is shown and the user record is left
                // unchanged.
                ToastUtils.show(ZJMainActivity.this, errShowMsg);
            }
        });
    }

    /**
     * 获取当前的Fragment
     */

    public Fragment getCurrentFragment() {
        // Looks the fragment up by the class-name tag given to its tab; it can be null if the
        // fragment manager has not added it yet.
        return getSupportFragmentManager().findFragmentByTag(tabItems.get(currentTab).fragment.getClass().getSimpleName());
    }

    /*
     * 签到
     * */
    private void checkSignIn() {
        signViewModel = getViewModel(this, SignViewModel.class);
        // Loading starts before the observer is attached; the observer then receives the loaded
        // value once it arrives.
        signViewModel.loadSignInfo();
        signViewModel.signInfo.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onSignInfo((SignInfoModel) o);
            }

            public void onSignInfo(SignInfoModel signInfoModel) {
                // The sign dialog is shown only when today's sign flag is 0.
                if (signInfoModel.data.todaysign == 0) {
                    SignDialog signDialog = new SignDialog(ZJMainActivity.this, signInfoModel);
                    signDialog.show();
                }
            }
        });
    }
}
