/*
 * Template base for the settings screens: onCreate sets the layout id the subclass returns and
 * then calls initViews, so subclasses can look up views there.
 */
package com.quadario.libsetting.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quadario.libuikit.BaseActivity;

public abstract class BaseSettingActivity extends BaseActivity {
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(getLayoutId());
    initViews();
  }

  protected abstract int getLayoutId();

  protected abstract void initViews();
}
