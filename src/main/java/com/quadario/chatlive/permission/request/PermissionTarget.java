/*
 * Base for the objects a permission request is made through; each subclass supplies launch,
 * rationale and context operations. Two final checks are added, one for installing packages and
 * one for drawing over other apps. They read the target SDK, PackageManager and AppOpsManager
 * lazily through getContext() and cache them in fields, so getContext() must be non-null on first
 * use.
 */
package com.quadario.chatlive.permission.request;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * 权限申请的对象：Context、Fragment和androidx Fragment
 */
public abstract class PermissionTarget {

    private static final String OP_SYSTEM_ALERT_WINDOW = "android:system_alert_window";

    private static final int OP_REQUEST_INSTALL_PACKAGES = 66;

    private int targetSdk;
    private PackageManager packageManager;
    private AppOpsManager appOpsManager;

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult2(Intent intent, int requestCode);

    public abstract boolean shouldShowRequestPermissionRationale2(String permission);

    public abstract Context getContext();

    /**
     * targetSdk starts at 0, so the first call reads targetSdkVersion from the application info; a
     * cached value below 14 is read again on every call.
     */
    private int getTargetSdk() {
        if (targetSdk < 14) {
            targetSdk = getContext().getApplicationInfo().targetSdkVersion;
        }
        return targetSdk;
    }

    private PackageManager getPackageManager2() {
        if (null == packageManager) {
            packageManager = getContext().getPackageManager();
        }
        return packageManager;
    }

    private AppOpsManager getAppOpsManager() {
        if (appOpsManager == null) {
            appOpsManager = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
        }
        return appOpsManager;
    }

    /**
     * 应用是否有请求安装应用的权限
     */
    public final boolean canInstallPackages() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 23) {
            return true;
        }
        // From API 26, apps targeting 26 or later ask PackageManager.canRequestPackageInstalls.
        // Older targets call AppOpsManager.checkOpNoThrow by reflection with
        // OP_REQUEST_INSTALL_PACKAGES, and only MODE_ALLOWED counts.
        if (sdk >= 26) {
            if (getTargetSdk() < 26) {
                try {
                    Method method = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", int.class,
                            int.class, String.class);
                    int result = (Integer) method.invoke(getAppOpsManager(),
                            OP_REQUEST_INSTALL_PACKAGES, Process.myUid(), getContext().getPackageName());
                    return result == AppOpsManager.MODE_ALLOWED;
                } catch (Exception ignore) {
                }
            } else {
                return getPackageManager2().canRequestPackageInstalls();
            }
            // 反射失败时视为已授权
            return true;
        }
        // API levels 23 to 25 are treated as granted.
        return true;
    }

    /**
     * 应用是否有在其它应用上面的权限
     */
    public final boolean canDrawOverlays() {
        int sdk = Build.VERSION.SDK_INT;
        // From API 23 the overlay op is checked for this app's uid and package, and only
        // MODE_ALLOWED counts; earlier levels return true.
        if (sdk >= 23) {
            Context context = getContext();
            AppOpsManager manager = getAppOpsManager();
            return manager.checkOpNoThrow(OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName()) ==
                    AppOpsManager.MODE_ALLOWED;
        }
        return true;
    }
}
