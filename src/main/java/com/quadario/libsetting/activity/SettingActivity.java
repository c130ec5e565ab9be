/*
 * Settings hub reached by route path. Its rows open the sub-screens, ask for confirmation before
 * clearing the cache or the chat database, and hand logout to the callback registry. Cache
 * clearing runs on a new thread and posts its toast back through a main-looper handler. Chat
 * clearing and logout run in the click handler itself.
 */
package com.quadario.libsetting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.db.manager.ChatDbManager;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.util.CacheUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libsetting.R;
import com.quadario.libuikit.dialog.AlertDialogBuilder;

/**
 * ARouter resolves this path to the activity, so other modules can open it without a class
 * reference.
 */
@Route(path = "/both_live_setting/setting_activity")
public class SettingActivity extends BaseSettingActivity implements View.OnClickListener {
  /**
   * Lets the worker thread in ClearCacheTask post its toast back onto the main thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public int getLayoutId() {
    return R.layout.pl_libsetting_activity_setting;
  }

  @Override
  protected void initViews() {
    setTitleText(getResources().getString(R.string.set_title));
    //初始化控件
    findViewById(R.id.tv_setting_account_safe).setOnClickListener(this);
    findViewById(R.id.tv_setting_notify).setOnClickListener(this);
    findViewById(R.id.tv_setting_language).setOnClickListener(this);
    findViewById(R.id.tv_setting_clear_cache).setOnClickListener(this);
    findViewById(R.id.tv_setting_clear_chatmessage).setOnClickListener(this);
    findViewById(R.id.tv_setting_abort).setOnClickListener(this);
    findViewById(R.id.tv_setting_logout).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_setting_account_safe) {//账号与安全
      Intent intent1 = new Intent(this, SettingAccountSafeActivity.class);
      startActivity(intent1);

    } else if (id == R.id.tv_setting_notify) {//新消息通知设置
      Intent intent2 = new Intent(this, SettingNotifyTipActivity.class);
      startActivity(intent2);

    } else if (id == R.id.tv_setting_language) {//语言设置
      Intent intent3 = new Intent(this, SettingLanguageActivity.class);
      startActivity(intent3);

    } else if (id == R.id.tv_setting_clear_cache) {//清理缓存
      showClearCacheDialog();
    } else if (id == R.id.tv_setting_clear_chatmessage) {//删除聊天消息
      showClearChatDialog();

    } else if (id == R.id.tv_setting_abort) {//关于
      Intent intent5 = new Intent(this, SettingAboutActivity.class);
      startActivity(intent5);

    } else if (id == R.id.tv_setting_logout) {//退出登录
      // Logout runs right away with no confirmation dialog, unlike the two clear actions.
      CallbackRegistry.getInstance().logout();
    }
  }

  private void showClearCacheDialog() {
    AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(this);
    builder.setMessage(R.string.pl_libsetting_are_you_sure_clean_cache);
    builder.setPositiveButton(getResources().getString(R.string.set_clear_cache), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clearing runs on a new thread after the dialog closes. A toast appears only if it
        // succeeds.
        new Thread(new SettingActivity.ClearCacheTask()).start();
      }
    }, getResources().getColor(R.color.c_fe3303));
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  private void showClearChatDialog() {
    AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(this);
    builder.setMessage(R.string.pl_libsetting_are_you_sure_syncmsg);
    builder.setPositiveButton(getResources().getString(R.string.set_clear_chatmessage), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The store is looked up by the current user id, so only that user's chat data is cleared.
        ChatDbManager.forUser(UserSessionManager.getInstance().getContext(), UserSessionManager.getInstance().getUserId()).clearAll();
      }
    }, getResources().getColor(R.color.c_fe3303));
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  /**
   * This non-static inner class keeps a reference to the activity until the task finishes.
   */
  class ClearCacheTask implements Runnable {
    @Override
    public void run() {
      // If clearing or measuring throws, the exception is caught and the task ends silently, with
      // no toast.
      try {
        CacheUtils.clearCache(SettingActivity.this);
        // Success is judged by the reported size string starting with "0.0". Any other result
        // shows nothing.
        if (CacheUtils.getCacheSize(SettingActivity.this).startsWith("0.0")) {
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              ToastUtils.show(SettingActivity.this, R.string.cache_clear);
            }
          });
        }
      } catch (Exception e) {
      }
    }
  }
}
