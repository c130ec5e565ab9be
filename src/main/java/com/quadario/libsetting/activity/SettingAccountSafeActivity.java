/*
 * Screen with a switch that hides or shows the user. A tap asks the ViewModel to send the opposite
 * of the current hide flag. Each later profile emission flips the cached ishide in the session and
 * moves the switch to match. The base onCreate runs initViews before viewModel is assigned; the
 * click listener reads the field only when tapped, which happens after onCreate returns.
 */
package com.quadario.libsetting.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libsetting.R;
import com.quadario.libsetting.viewmodel.SettingAccountSafeViewModel;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingAccountSafeActivity extends BaseSettingActivity {
  SettingAccountSafeViewModel viewModel;
  private SwitchButton switchButton;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run after super.onCreate, because the base class inflates the layout and calls
    // initViews there.
    viewModel = obtainViewModel(this);
    observeProfile();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.pl_libsetting_activity_account_safe;
  }

  @Override
  protected void initViews() {
    setTitleText(getResources().getString(R.string.set_account_safe));

    switchButton = findViewById(R.id.sb_hide_on_off);
    // Assumes the session already holds user info. A null value here would throw.
    switchButton.setCheckedImmediately(UserSessionManager.getInstance().getUserInfoLive().getValue().ishide == 1);
    switchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The request sends the opposite of the cached flag: a hidden user sends "0" and a visible
        // user sends "1". The switch itself is moved only when the profile result arrives.
        if (UserSessionManager.getInstance().getUserInfoLive().getValue().ishide == 1) {
          viewModel.updateProfile("0");
        } else {
          viewModel.updateProfile("1");
        }
      }
    });
    findViewById(R.id.tv_setting_account_safe).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppRouter.openAccountSafe();
      }
    });
  }

  private void observeProfile() {
    // A value already held by the retained ViewModel is redelivered on the first change after
    // observing; it was already applied before the activity was recreated.
    final EditProfileModel retained = viewModel.profileLiveData.getValue();
    viewModel.profileLiveData.observe(this, new Observer<EditProfileModel>() {
      private boolean first = true;

      @Override
      public void onChanged(@Nullable EditProfileModel editProfileModel) {
        // The comparison is by reference, so only the first delivery of the exact retained object
        // is skipped. Every later emission is handled.
        boolean redelivered = first && editProfileModel == retained;
        first = false;
        if (redelivered) {
          return;
        }
        handleProfileChanged(editProfileModel);
      }

      public void handleProfileChanged(@Nullable EditProfileModel model) {
        // The new state comes from flipping the cached ishide, not from reading the model, so
        // every handled emission toggles the flag exactly once.
        if (UserSessionManager.getInstance().getUserInfoLive().getValue().ishide == 1) {
          UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
          userInfo.ishide = 0;
          // The mutated UserInfo object is written back so the session publishes the change to its
          // observers.
          UserSessionManager.getInstance().setUserInfo(userInfo);
          switchButton.setCheckedImmediately(false);
        } else {
          UserInfo userInfo = UserSessionManager.getInstance().getUserInfoLive().getValue();
          userInfo.ishide = 1;
          UserSessionManager.getInstance().setUserInfo(userInfo);
          switchButton.setCheckedImmediately(true);
        }
      }
    });
  }

  private SettingAccountSafeViewModel obtainViewModel(FragmentActivity activity) {
    // Scoped to the activity, so the same ViewModel and its LiveData value survive recreation,
    // which the retained check above depends on.
    return ViewModelProviders.of(activity).get(SettingAccountSafeViewModel.class);
  }
}
