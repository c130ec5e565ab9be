/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.handler): base of the per-platform
 * handlers that UMShareAPI loads by class name (the app ships UMVKHandler, UMInstagramHandler,
 * UMGooglePlusHandler). By default a handler shares (answers shared), answers sign-in as
 * UMShareAPI does (cancelled unless a test set the account) and is installed.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.common.QueuedWork;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class UMSSOHandler {
    protected WeakReference<Activity> mWeakAct = new WeakReference<>(null);
    private Context context;
    private PlatformConfig.Platform config;

    public void onCreate(Context context, PlatformConfig.Platform config) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.config = config;
    }

    /** Used by UMShareAPI: the activity the current request runs in. */
    public void setCallbackActivity(Activity activity) {
        mWeakAct = new WeakReference<>(activity);
    }

    public Context getContext() {
        return context;
    }

    public PlatformConfig.Platform getConfig() {
        return config;
    }

    public String getVersion() {
        return "";
    }

    public boolean share(ShareContent content, final UMShareListener listener) {
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                listener.onResult(getConfig().getName());
            }
        });
        return true;
    }

    public void authorize(UMAuthListener listener) {
        UMShareAPI.answerSignIn(getConfig().getName(), 0, listener);
    }

    public void getPlatformInfo(UMAuthListener listener) {
        UMShareAPI.answerSignIn(getConfig().getName(), 2, listener);
    }

    public boolean isAuthorize() {
        return false;
    }

    public void deleteAuth(final UMAuthListener listener) {
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(getConfig().getName(), 1, null);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSupportAuth() {
        return false;
    }

    public int getRequestCode() {
        return 0;
    }

    public boolean isInstall() {
        return true;
    }

    /** A gender code as a label: "2", "m" or "male" is 男, "1", "f" or "female" is 女, anything else is kept. */
    protected String getGender(String code) {
        if ("2".equals(code) || "m".equalsIgnoreCase(code) || "male".equalsIgnoreCase(code)) {
            return "男";
        }
        if ("1".equals(code) || "f".equalsIgnoreCase(code) || "female".equalsIgnoreCase(code)) {
            return "女";
        }
        return code;
    }

    /** The file as a content URI of the app's file provider; a share intent grants its receiver the read. */
    protected Uri getImageContentUri(File file) {
        return file != null ? FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".file.path.share", file) : null;
    }
}
