/*
 * Notification settings screen with two rows. One row opens the system notification settings and
 * is hidden while notifications are enabled. The other row opens an in-app notification tip
 * screen, with repeated taps within one second ignored. Visibility is checked again in onResume,
 * after initViews has assigned the row.
 */
package com.quadario.libsetting.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.NotificationUtils;
import com.quadario.libsetting.R;

public class SettingNotifyTipActivity extends BaseSettingActivity implements View.OnClickListener {
  /**
   * Minimum gap between accepted taps on the tip row.
   */
  public static final long CLICK_INTERVAL_MS = 1000;
  RelativeLayout notifyToggleLayout;// 通知设置容器 通知设置总开关

  private long lastClickTime = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.pl_libsetting_activity_notify_tip;
  }

  @Override
  protected void initViews() {
    setTitleText(getResources().getString(R.string.set_notify));
    notifyToggleLayout = findViewById(R.id.set_turn_on_notifaction);
    notifyToggleLayout.setOnClickListener(this);
    findViewById(R.id.tv_account_safe).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_account_safe) {
      long currentTimeMillis = System.currentTimeMillis();
      // The first tap always passes because lastClickTime starts at 0. After an accepted tap at
      // time t, a tap at t+800 is ignored and a tap at t+1200 is accepted. A tap at exactly t+1000
      // is also ignored because the test is strict.
      if ((currentTimeMillis - lastClickTime) > CLICK_INTERVAL_MS) {
        lastClickTime = currentTimeMillis;
        AppRouter.openNotifyTip("");
      }
    } else if (id == R.id.set_turn_on_notifaction) {
      // The result callback is empty, so the row's visibility is updated in onResume instead.
      NotificationUtils.openNotificationSettings(this, new NotificationUtils.Callback() {
        @Override
        public void onResult() {
        }
      });
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so the row disappears when the user comes back from system settings
    // after enabling notifications.
    if (NotificationUtils.areNotificationsEnabled(this)) {
      notifyToggleLayout.setVisibility(View.GONE);
    } else {
      notifyToggleLayout.setVisibility(View.VISIBLE);
    }
  }
}
