/*
 * Checks the server for a newer app version and, on request, downloads the update package while
 * showing a progress notification. checkUpdate must run first, because it stores the Context that
 * showNotification later needs. It posts to updateResult only when the server version compares
 * greater. downloadApk posts the notification, enqueues the download and refreshes the
 * notification on each progress callback. The notification is cancelled on complete, error, stop
 * or cancel, and the saved file path goes to apkPathResult only on completion. The notification
 * objects are static, so all instances share them.
 */
package com.quadario.main.upgrade.viewmodel;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.config.ConfigRepository;
import com.quadario.chatlive.biz2.model.config.UpdateModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.download.DownloadManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.NotificationHelper;
import com.quadario.chatlive.util.VersionUtils;
import com.quadario.main.R;

import java.io.File;

public class UpgradeViewModel extends AndroidViewModel {

    /**
     * Receives an event only when the server version compares greater than the installed one.
     * Failures and equal or older versions post nothing.
     */
    public EventLiveData2<UpdateModel> updateResult = new EventLiveData2<>();
    public EventLiveData2<String> apkPathResult = new EventLiveData2<>();
    /**
     * These are static and shared by all instances. Each showNotification call replaces them, and
     * updateProgress always works on the latest set.
     */
    private static NotificationHelper notificationHelper;
    private static Notification notification;
    private static NotificationManager notificationManager;
    /**
     * This value never changes, so every show, progress update and cancel targets the same
     * notification slot.
     */
    private static int notificationId = -1;
    /**
     * Bound to the main looper, so the completion event is posted from the main thread whatever
     * thread the download callback runs on.
     */
    private final Handler handler;
    private String apkPath;
    /**
     * Only checkUpdate sets this, and downloadApk reads it through showNotification, so it is
     * still null if downloadApk runs first.
     */
    private Context context;

    public UpgradeViewModel(@NonNull Application application) {
        super(application);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 检查更新
     */
    public void checkUpdate(Context context) {
        this.context = context;
        ConfigRepository.getInstance().loadUpdate(null, UserSessionManager.getInstance().getLastVersionFileName(), new ResultListener<UpdateModel>() {
            @Override
            public void onSuccess(String traceId, UpdateModel updateModel) {
                // Only a positive compareVersions result posts the model, with the server version
                // passed first and the installed version second. onError below ignores failures.
                if (VersionUtils.compareVersions(updateModel.data.android.version, AppUtils.getVersion(getApplication())) > 0) {
                    updateResult.postEvent(updateModel);
                }
            }

            @Override
            public void onError(String traceId, String errorCode, String errMsg) {

            }
        });
    }

    /**
     * 开始下载升级包
     */
    public void downloadApk(UpdateModel updateModel) {
        // The file goes into a "download" folder under the external storage root and is named
        // after the product with ".apk" appended.
        String fileDir = Environment.getExternalStorageDirectory() + File.separator + "download";
        showNotification(updateModel.data.android.version);
        DownloadManager.getInstance().enqueue(new DownloadManager.DownloadRequest(updateModel.data.android.url, fileDir, AppUtils.getProductName() + ".apk", true, new DownloadManager.DownloadListener() {
            @Override
            public void onStart(@NonNull DownloadManager.DownloadTask task) {

            }

            @Override
            public void onProgress(@NonNull DownloadManager.DownloadTask task, long total, long totalWritten) {
                // Computes in float before truncating. For example, 512 written of 2048 gives 0.25
                // × 100 = 25, and 99.9 would show as 99.
                int percent = (int) (totalWritten * 1.0f / (total * 1.0f) * 100);
                updateProgress(percent);
            }

            @Override
            public void onComplete(@NonNull DownloadManager.DownloadTask task) {
                // Rebuilds the path from the request's directory and the same file name used when
                // enqueuing.
                apkPath = task.getRequest().getDirectory() + File.separator + AppUtils.getProductName() + ".apk";
                handler.post(() -> apkPathResult.postEvent(apkPath));
                // notificationManager was set by showNotification, which downloadApk calls before
                // enqueuing, so it is non-null here.
                notificationManager.cancel(notificationId);
            }

            @Override
            public void onError(@NonNull DownloadManager.DownloadTask task, int code, String infoCode, @Nullable Throwable throwable) {
                notificationManager.cancel(notificationId);
            }

            @Override
            public void onStop(@NonNull DownloadManager.DownloadTask task, boolean isComplete) {
                notificationManager.cancel(notificationId);
            }

            @Override
            public void onCancel(@NonNull DownloadManager.DownloadTask task) {
                notificationManager.cancel(notificationId);
            }
        }));
    }

    private void showNotification(String serverVersion) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent in = new Intent();
        // Wraps an empty Intent with request code 0, and FLAG_CANCEL_CURRENT cancels any earlier
        // matching PendingIntent before this one is created.
        PendingIntent pin = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationHelper = new NotificationHelper(context);
        notificationHelper.setChannel("update", "升级")
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(context.getResources().getString(R.string.version) + " " + serverVersion)
                .setTicker(context.getResources().getString(R.string.version) + " " + serverVersion)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MAX) // 该通知优先级
                .setWhen(System.currentTimeMillis()) // 显示时间
                .setContentText("0%")
                .setProgress(100, 0, false); // 设置进度
        notificationHelper.setContentIntent(pin);
        notification = notificationHelper.build();
        // Assigning rather than OR-ing replaces all flags from the build with FLAG_ONGOING_EVENT
        // alone, so the notification stays ongoing during the download.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(notificationId, notification);
    }

    private void updateProgress(int progress) {
        // Returns silently if no notification has been shown yet.
        if (notificationManager == null || notificationHelper == null || notification == null) {
            return;
        }
        try {
            notificationHelper.setContentText(progress + "%");
            notificationHelper.setProgress(100, progress, false);
            // The helper keeps its earlier settings, so only the text and progress change. The
            // rebuilt Notification needs its flags set again before notify replaces the one under
            // notificationId.
            notification = notificationHelper.build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
        }
    }
}
