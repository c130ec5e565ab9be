/*
 * Adapts a platform android.app.Fragment to PermissionTarget. Launches and rationale checks go to
 * the fragment, and its host Activity serves as the context.
 */
package com.quadario.chatlive.permission.request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * @des 如果是通过Fragment申请权限的，就是FragmentPermissionTarget对象
 */
public class FragmentPermissionTarget extends PermissionTarget {

    private android.app.Fragment fragment;

    public FragmentPermissionTarget(android.app.Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // getActivity() is null while the fragment is detached, and PermissionTarget's lazy
        // lookups go through this method.
        return fragment.getActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult2(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale2(String permission) {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 there is no rationale to show, so the answer is false.
        if (sdk < 23) {
            return false;
        }
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

}
