/*
 * Splash screen that first handles any deep-link action passed in the launching intent and then
 * makes sure two runtime permissions are granted before starting the startup flow. Once
 * permissions are in place, startSplashFlow starts SplashViewModel, reports a finished step on
 * each remote config change, and waits for a navigation target string. When the session reports it
 * is visible, an update check runs first and either shows a blocking update dialog or falls
 * through to navigation; otherwise navigation happens at once. Refused permissions lead to a
 * dialog that asks again, opens the app settings, or closes the screen.
 */
package com.quadario.main.splash.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.config.ConfigRepository;
import com.quadario.chatlive.biz2.model.config.RCConfigModel;
import com.quadario.chatlive.biz2.model.config.UpdateModel;
import com.quadario.chatlive.data.DeepLinkHandler;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.BrowserUtil;
import com.quadario.chatlive.util.GooglePlayUtils;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.libuikit.LanguageActivity;
import com.quadario.main.R;
import com.quadario.main.splash.viewmodel.SplashViewModel;
import com.quadario.main.upgrade.dialog.UpdateDialog;
import com.quadario.main.upgrade.viewmodel.UpgradeViewModel;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONObject;

@Route(path = "/both_live_main/splash")
public class SplashActivity extends LanguageActivity {

    private SplashViewModel splashViewModel;
    private UpgradeViewModel upgradeViewModel;

    /**
     * Request code for the app settings screen; onActivityResult uses it to run the permission
     * check again when the user returns.
     */
    public static final int REQUEST_APP_SETTINGS = 16061;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A launcher start that lands on top of an existing task only forwards any deep link and
        // closes, so the running task is shown instead of a second splash.
        if (!isTaskRoot() && intent != null &&
                intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN.equals(intent.getAction())) {
            // false keeps routeIntentAction from calling finish itself, because finish is called
            // right after.
            routeIntentAction(false);
            finish();
            return;
        }
        routeIntentAction(true);
        setContentView(R.layout.zj_libmain_activity_splash);
        requestPermissions();
    }

    /**
     * Reads an optional JSON "action" extra holding a "scheme" URI. When isImLoggedIn holds, the
     * link is opened now; otherwise it is stored as the pending URI. readOnly only decides whether
     * this screen closes after opening it.
     */
    private void routeIntentAction(boolean readOnly) {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getStringExtra("action");
            if (intent.hasExtra("action")) {
                String scheme = extractScheme(action);
                Uri uri = Uri.parse(scheme);
                if (UserSessionManager.getInstance().isImLoggedIn()) {
                    if (uri != null) {
                        DeepLinkHandler.handleUri(this, uri);
                    }
                    if (readOnly) {
                        finish();
                    }
                } else {
                    // While not logged in, the URI is only stored on the session, and this screen
                    // stays open.
                    UserSessionManager.getInstance().setPendingUri(uri);
                }
            }
        }
    }

    /**
     * Returns the "scheme" string of the JSON text; if parsing throws, the exception is swallowed
     * and an empty string is returned, as optString also does when the key is missing.
     */
    private String extractScheme(String action) {
        JSONObject data = null;
        try {
            data = new JSONObject(action);
        } catch (Exception e) {

        }
        return data == null ? "" : data.optString("scheme");
    }

    private void startSplashFlow() {
        // Runs only after permissions are granted; both view models come from the activity-scoped
        // provider, and start is called before onCreateDone.
        UserSessionManager.getInstance().triggerRefresh();
        splashViewModel = obtainSplashViewModel(this);
        upgradeViewModel = obtainUpgradeViewModel(this);

        splashViewModel.start();
        splashViewModel.onCreateDone();

        // Each change of the remote config, including a value already held when observing begins,
        // counts as a finished step for SplashViewModel.
        UserSessionManager.getInstance().getSessionInitializer().getRcConfig().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object rcConfigModel) {
                onConfigChanged((RCConfigModel) rcConfigModel);
            }

            public void onConfigChanged(@Nullable RCConfigModel rcConfigModel) {
                splashViewModel.onStepDone();
            }
        });
        splashViewModel.getNavigation().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object s) {
                onNavigationTarget((String) s);
            }

            public void onNavigationTarget(@Nullable final String s) {
                // When the session is visible, the update check decides the path: success shows
                // the update dialog and navigation stops there, while an error continues to the
                // target.
                if (UserSessionManager.getInstance().isVisible()) {
                    ConfigRepository.getInstance()
                            .loadUpdate(null, UserSessionManager.getInstance().getLastVersionFileName(), new ResultListener<UpdateModel>() {
                                @Override
                                public void onSuccess(String tag, UpdateModel response) {
                                    showUpdateDialog(response);
                                }

                                @Override
                                public void onError(String tag, String error_code, String error_msg) {
                                    navigateByTarget(s);
                                }
                            });
                } else {
                    navigateByTarget(s);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Expects a non-null target: "gotomain" resets the stored MEETPAGE value to "-1" before the
     * main-screen callback, "gotologin" opens login, and any other value only closes the splash.
     */
    private void navigateByTarget(String s) {
        if (s.equals("gotomain")) {
            AppPreferences.getInstance().putString(StorageKey.MEETPAGE, "-1");
            CallbackRegistry.getInstance().onGoToMain();
        } else if (s.equals("gotologin")) {
            AppRouter.openLogin();
        }
        finish();
    }

    public static SplashViewModel obtainSplashViewModel(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(SplashViewModel.class);
    }

    public static UpgradeViewModel obtainUpgradeViewModel(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(UpgradeViewModel.class);
    }

    /**
     * Both permissions are checked and requested together; the same list feeds
     * hasMissingPermissions and the request.
     */
    protected String[] requiredPermissions() {
        String permissions[] = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        return permissions;
    }

    //check is lacking permission
    protected boolean hasMissingPermissions() {
        boolean isMissing = false;
        String permissions[] = requiredPermissions();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            // Any result other than PERMISSION_GRANTED (0) marks the set as missing and ends the
            // loop early.
            if (result != 0) {
                isMissing = true;
                break;
            }
        }
        return isMissing;
    }

    private void requestPermissions() {
        if (hasMissingPermissions()) {
            //request permission
            RxPermissions rxPermission = new RxPermissions(this);
            // requestEachCombined emits one combined Permission for both entries, granted only
            // when both are granted; otherwise the rationale flag separates a plain denial from a
            // never-ask-again refusal.
            rxPermission.requestEachCombined(requiredPermissions())
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                //request sucess
                                startSplashFlow();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                //permission has been disallow
                                showPermissionDialog(false);
                            } else {
                                //never ask again
                                showPermissionDialog(true);
                            }
                        }
                    });
        } else {
            startSplashFlow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings runs the check again whatever the resultCode is, so granting
        // there starts the flow and refusing again shows the dialog again.
        if (requestCode == REQUEST_APP_SETTINGS) {
            requestPermissions();
        }
    }

    /**
     * Both variants share the message and a cancel button that closes the screen. They differ only
     * in the allow button: after never-ask-again it opens this app's details page in system
     * settings, and otherwise it asks for the permissions again.
     */
    private void showPermissionDialog(boolean neverAgain) {
        if (neverAgain) {
            com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(this);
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
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    // Started for a result so that onActivityResult can check permissions again
                    // when the user comes back.
                    startActivityForResult(intent, REQUEST_APP_SETTINGS);
                }
            });
            builder.create().show();
        } else {
            com.zhihu.matisse.dialog.ConfirmDialog.Builder builder = new com.zhihu.matisse.dialog.ConfirmDialog.Builder(this);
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
                    requestPermissions();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Builds a non-cancelable dialog whose message joins every update-log line, each prefixed with
     * a newline; for lines "a" and "b" the message is a newline, "a", a newline, "b". Both buttons
     * close the splash, so no navigation follows.
     */
    public void showUpdateDialog(final UpdateModel updateModel) {

        UpdateDialog.Builder dialogBuilder = new UpdateDialog.Builder(this);
        dialogBuilder.setTitle(R.string.update_apk_title);

        //拼装 升级更新日志

        List<String> upLog = updateModel.data.android.uplog;
        StringBuilder tempStr = new StringBuilder();

        for (String log : upLog) {
            tempStr.append("\n" + log);
        }
        String updatelog = tempStr.toString();

        dialogBuilder.setMessage(updatelog);

        dialogBuilder.setCancelable(false);
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setNegativeButton(R.string.update_apk_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(R.string.update_apk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // With Google Play services available, the store page for the fixed package opens;
                // otherwise the model's download URL opens in a browser.
                if (GooglePlayUtils.checkGooglePlayServices(SplashActivity.this)) {
                    GooglePlayUtils.openGooglePlayPage(SplashActivity.this, "com.quadario.chatlive", "com.android.vending");
                } else {
                    BrowserUtil.openUrl(SplashActivity.this, updateModel.data.android.downloadurl);
                }
                finish();
            }
        });
        dialogBuilder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-tracking calls are paired, resume here and pause in onPause, so each visible period
        // of this screen is bracketed by the two calls.
        UmengAnalytics.getInstance().onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.getInstance().onPagePause(this);
    }
}
