/*
 * Base for the login screens: onCreate sets the content view from each subclass's getLayoutId, so
 * views exist once super.onCreate returns.
 */
package com.quadario.liblogin.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quadario.libuikit.BaseActivity;

public abstract class BaseLoginActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

    }

    public abstract int getLayoutId();
}
