/*
 * Adapts an androidx Fragment to PermissionTarget. Activity launches, result requests and
 * rationale checks go to the fragment, and the context comes from Fragment.getContext().
 */
package com.quadario.chatlive.permission.request;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.Fragment;

/**
 * @des 如果是通过androidx包下的Fragment申请权限的，就是SupportFragmentPermissionTarget对象
 */
public class SupportFragmentPermissionTarget extends PermissionTarget {

    private Fragment fragment;

    public SupportFragmentPermissionTarget(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // Fragment.getContext() is null while the fragment is not attached, and the base class's
        // cached lookups call this method.
        return fragment.getContext();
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
        // Before API 23 there is nothing to explain, so false.
        if (sdk < 23) {
            return false;
        }
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

}
