/*
 * About screen that shows the app version and three rows, each opening a web page with the
 * language, a platform tag and a timestamp appended. Tapping the logo repeatedly opens the network
 * status screen. The tap counter lives as long as the activity and has no time window.
 */
package com.quadario.libsetting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.libsetting.R;

public class SettingAboutActivity extends BaseSettingActivity implements View.OnClickListener {
  private TextView versionText;
  private ImageView logoView;
  /**
   * Counts logo taps since the last launch of the status screen and goes back to 0 on each launch.
   */
  private int clickCount = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.pl_libsetting_activity_about;
  }

  @Override
  protected void initViews() {
    setTitleText(getResources().getString(R.string.set_abort));
    findViewById(R.id.tv_user_agreement).setOnClickListener(this);
    findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
    findViewById(R.id.tv_contact_us).setOnClickListener(this);

    versionText = findViewById(R.id.tv_about_version);
    // The version string is shown with a "v" prefix.
    versionText.setText("v" + AppUtils.getVersion(this));

    logoView = findViewById(R.id.iv_logo);
    logoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clickCount++;
        // Taps 1 to 4 only increment the counter. The fifth tap reaches 5, resets it to 0 and
        // opens the screen, so every further five taps open it again.
        if (clickCount >= 5) {
          clickCount = 0;
          Intent intent = new Intent(SettingAboutActivity.this, NetStatusActivity.class);
          startActivity(intent);
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_user_agreement) {//用户协议
      // The query is joined with "?", so the configured base URL must not already contain one. The
      // t parameter takes the current millis, which makes each opened URL distinct.
      String url = AppUtils.ServerConfig.getUserAgreementUrl() + "?lang=" + UserSessionManager.getInstance().getRepository().getLanguageLiveData().getValue() + "&type=app&t=" + System.currentTimeMillis();
      AppRouter.openWebView(url, false);
    } else if (id == R.id.tv_privacy_policy) {//隐私政策
      // The query is built the same way as for the user agreement.
      String url = AppUtils.ServerConfig.getPrivacyPolicyUrl() + "?lang=" + UserSessionManager.getInstance().getRepository().getLanguageLiveData().getValue() + "&type=app&t=" + System.currentTimeMillis();
      AppRouter.openWebView(url, false);
    } else if (id == R.id.tv_contact_us) {//联系我们
      // The query is built the same way as for the user agreement.
      String url = AppUtils.ServerConfig.getContactUsUrl() + "?lang=" + UserSessionManager.getInstance().getRepository().getLanguageLiveData().getValue() + "&type=app&t=" + System.currentTimeMillis();
      AppRouter.openWebView(url, false);
    }
  }
}
