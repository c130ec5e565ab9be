/*
 * Diagnostic screen that writes a one-time text snapshot of the session, socket and recent error
 * and message lists into a single TextView. It also offers a button that uploads a local log file
 * through OssUploader and deletes the file after a successful upload. The snapshot is built once
 * in initViews and is not refreshed while the screen stays open.
 */
package com.quadario.libsetting.activity;

import android.view.View;
import android.widget.TextView;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.libsetting.R;
import com.quadario.libsocket.client.SocketClient;

import java.io.File;
import java.util.List;

public class NetStatusActivity extends BaseSettingActivity implements View.OnClickListener {

  @Override
  protected int getLayoutId() {
    return R.layout.pl_libsetting_netstatus;
  }

  @Override
  protected void initViews() {
    setTitleText(getResources().getString(R.string.set_abort));

    final TextView tv = findViewById(R.id.tv_netstatus);

    StringBuilder sb = new StringBuilder();

    sb.append("uid:" + UserSessionManager.getInstance().getUserId() + "\n");
    sb.append("time:" + System.currentTimeMillis() + "\n");
    sb.append("navi:" + UserSessionManager.getInstance().getChatCacheKey() + "\n");
    sb.append("file:" + UserSessionManager.getInstance().getChatCacheValue() + "\n");
    // Shows only whether the socket object exists, not whether it is connected.
    sb.append("socket:" + (SocketClient.getInstance().getSocket() == null ? "null" : "init") + "\n");
    sb.append("customsocket:" + SocketClient.getInstance().getCustomSocket() + "\n");
    // The LiveData may not have a value yet, so the state line appears only when getValue is
    // non-null.
    SocketClient.SocketState socketState = SocketClient.getInstance().getStateLiveData().getValue();
    if (socketState != null) {
      // The values are separated by pipes in this order: host, state, port, retry count.
      sb.append("socket info:" + ("\n" + socketState.host + "|" + socketState.state + "|" + socketState.port + "|" + socketState.retryCount + "\n"));
    }

    final List<String> errList = UserSessionManager.getInstance().getRecentList();
    // A null or empty list adds neither the header nor any entries, and the message list below
    // follows the same rule.
    if (errList != null && !errList.isEmpty()) {
      sb.append("error urls:\n");
      for (String item : errList) {
        sb.append(item);
        sb.append("\n");
      }
    }
    final List<String> msgList = SocketClient.getInstance().getRecentMessages();
    if (msgList != null && !msgList.isEmpty()) {
      sb.append("recent msgs:\n");
      for (String msg : msgList) {
        sb.append(msg);
        sb.append("\n");
      }
    }

    tv.setText(sb);

    findViewById(R.id.bt_uploadlog).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.bt_uploadlog) {
      // The log is expected under the app-specific external files directory, in a fixed subpath.
      final String path = getExternalFilesDir(null) + File.separator + "rong_log/rong_sdk.log";
      final File file = new File(path);
      if (file.exists()) {
        // Disabling the button blocks a second upload of the same file while one is in progress.
        v.setEnabled(false);
        OssUploader.getInstance().uploadFile(this, UserSessionManager.getInstance().getUserId(), path, new OssUploadCallback() {
          @Override
          public void onSuccess(String bucketName, String objectKey, String filePath) {
            // UI work is skipped once the activity is finishing, so in that case the button stays
            // disabled and the file is kept.
            if (!isFinishing()) {
              v.setEnabled(true);
              // The local log is deleted only on success, so after a failed upload the file
              // remains and can be sent again.
              file.delete();
              ToastUtils.show(NetStatusActivity.this, "upload success");
            }
          }

          @Override
          public void onFailure(String bucketName, String objectKey, String filePath) {
            if (!isFinishing()) {
              v.setEnabled(true);
              ToastUtils.show(NetStatusActivity.this, "upload fail");
            }
          }

          @Override
          public void onProgress(long current, long total, String url) {

          }
        });
      } else {
        ToastUtils.show(this, "log file not exist");
      }
    }
  }
}
