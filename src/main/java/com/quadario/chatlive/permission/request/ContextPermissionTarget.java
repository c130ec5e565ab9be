/*
 * Adapts a plain Context to PermissionTarget. When the context is an Activity, calls go to it
 * directly. Any other context gets FLAG_ACTIVITY_NEW_TASK on its launches and has rationale
 * queries made reflectively on its PackageManager.
 */
package com.quadario.chatlive.permission.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 如果是通过Context申请权限的，就是ContextPermissionTarget对象
 */
public class ContextPermissionTarget extends PermissionTarget {

    private Context context;

    public ContextPermissionTarget(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivity(Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            // A non-Activity Context has no task to launch into, so Android requires the new-task
            // flag here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult2(Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // With no Activity to receive a result, the request code is dropped and a plain
            // new-task launch is made.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale2(String permission) {
        int sdk = Build.VERSION.SDK_INT;
        // Rationale checks exist only from API 23, so older levels report false.
        if (sdk < 23) {
            return false;
        }
        if (context instanceof Activity) {
            return ((Activity) context).shouldShowRequestPermissionRationale(permission);
        } else {
            PackageManager manager = context.getPackageManager();
            Class cls = manager.getClass();
            try {
                // Any failure in the lookup or the invoke is swallowed and falls through to
                // returning false.
                Method method = cls.getMethod("shouldShowRequestPermissionRationale", String.class);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return (Boolean) method.invoke(manager, permission);
            } catch (Exception ignore) {
            }
        }
        return false;
    }

}
