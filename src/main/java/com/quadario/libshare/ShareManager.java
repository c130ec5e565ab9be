/*
 * Wraps the share SDK behind a singleton. Callers run init to apply a config and register a
 * lifecycle hook, then fetch the instance, choose a platform with setPlatform2, optionally turn
 * off the install check, and subscribe to one of the Observable operations. Each operation reads
 * platform and checkInstalled when it is subscribed, not when it is built. Results come back
 * through ShareAuthListener or ShareResultListener into the emitter, and onActivityResult2 hands
 * activity results to the SDK. Permission helpers sit alongside and request a fixed set of
 * permissions in one call.
 */
package com.quadario.libshare;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quadario.libshare.exception.NotInstalledException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ShareManager {

    /**
     * Target platform for the next operation; it is null after every getInstance call until
     * setPlatform2 sets it.
     */
    private SHARE_MEDIA platform;
    private ShareLifecycleListener lifecycleListener;
    private static ShareManager instance;
    private boolean checkInstalled = true;//默认检查是否安装分享平台

    private ShareManager() {
    }

    /**
     * Every call resets platform and checkInstalled, so any caller fetching the instance clears
     * the state set on another chain. Build and subscribe a chain without an intervening
     * getInstance, because subscription reads these fields at that moment.
     */
    public static ShareManager getInstance() {
        synchronized (ShareManager.class) {
            if (null == instance) {
                instance = new ShareManager();
            }
            instance.platform = null;
            instance.checkInstalled = true;
            return instance;
        }
    }

    public void init(Context context, ShareInitCallback shareInitCallback, ShareLifecycleListener shareLifecycleListener) {
        UMShareConfig shareConfig = new UMShareConfig();
        // The default config turns on isNeedAuthOnGetUserInfo; to use other settings, pass a
        // custom config through initWithConfig.
        shareConfig.isNeedAuthOnGetUserInfo(true);
        initWithConfig(context, shareConfig, shareInitCallback, shareLifecycleListener);
    }

    public void initWithConfig(Context context, UMShareConfig config, ShareInitCallback shareInitCallback, ShareLifecycleListener shareLifecycleListener) {
        if (null != shareInitCallback) {
            // The init callback fires before the config is applied and before the lifecycle
            // listener is stored, so it cannot rely on either.
            shareInitCallback.onConfigured();
        }
        UMShareAPI.get(context.getApplicationContext()).setShareConfig(config);
        this.lifecycleListener = shareLifecycleListener;
    }

    /**
     * 设置分享平台
     */
    public ShareManager setPlatform2(SHARE_MEDIA platform) {
        // Returns this so the platform and the install check can be chained before an operation is
        // called.
        this.platform = platform;
        return this;
    }

    public ShareManager setCheckInstalled(boolean check) {
        this.checkInstalled = check;
        return this;
    }

    /**
     * 获取平台用户信息
     */
    public Observable<ShareResult> getPlatformInfo(Activity activity) {
        // The SDK handle is taken when the method is called, but the install check and the request
        // run only on subscription, using platform and checkInstalled as they are then. Both
        // subscription and delivery are moved to the main thread.
        final UMShareAPI shareApi = UMShareAPI.get(activity.getApplicationContext());
        return Observable.create(new ObservableOnSubscribe<ShareResult>() {
            @Override
            public void subscribe(ObservableEmitter<ShareResult> emitter) throws Exception {

                if(checkInstalled){
                    if (!isInstalled(activity, platform)) {
                        // When the check fails, the stream ends with NotInstalledException and the
                        // SDK is not called.
                        emitter.onError(new NotInstalledException(platform));
                        return;
                    }
                }

                shareApi.getPlatformInfo(activity, platform, new ShareAuthListener(emitter));
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消授权
     */
    public Observable<ShareResult> deleteOauth(Activity activity) {
        // Unlike getPlatformInfo, this runs no install check, so the SDK is asked to remove
        // authorization whatever the checkInstalled setting.
        final UMShareAPI shareApi = UMShareAPI.get(activity.getApplicationContext());
        return Observable.create(new ObservableOnSubscribe<ShareResult>() {
            @Override
            public void subscribe(ObservableEmitter<ShareResult> emitter) throws Exception {
                // platform 指定要取消的平台
                shareApi.deleteOauth(activity, platform, new ShareAuthListener(emitter));
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only builds the web media from url, title, description and thumb; doShare adds the install
     * check, the platform, the callback and the share call.
     */
    public Observable<SHARE_MEDIA> shareWeb(final Activity activity, final String title, final String description, final UMImage thumb, final String url) {
        return doShare(activity, new Function<ShareAction, ShareAction>() {
            @Override
            public ShareAction apply(ShareAction shareAction) throws Exception {
                UMWeb web = new UMWeb(url);
                web.setThumb(thumb);
                web.setTitle(title);
                web.setDescription(description);

                shareAction.withMedia(web);
                return shareAction;
            }
        });
    }

    /**
     * Gives the image a thumbnail before sharing. The bitmap work runs on the io scheduler, then
     * flatMap hands off to doShare, whose own subscribeOn moves the share onto the main thread.
     */
    public Observable<SHARE_MEDIA> shareImage(final Activity activity, UMImage image) {
        return Observable.just(image).map(new Function<UMImage, UMImage>() {
            @Override
            public UMImage apply(UMImage image) throws Exception {
                if (image.getThumbImage() == null) {
                    // 预设缩略图宽度
                    int width = 300;
                    Bitmap thumb = image.asBitmap();
                    float scale = (float) width / thumb.getWidth();
                    int height = (int) (scale * thumb.getHeight());
                    Bitmap bitmap = Bitmap.createScaledBitmap(thumb, width, height, true);
                    UMImage thumbImage = new UMImage(activity.getApplicationContext(), bitmap);
                    image.setThumb(thumbImage);
                }

                return image;
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Function<UMImage, ObservableSource<SHARE_MEDIA>>() {
            @Override
            public ObservableSource<SHARE_MEDIA> apply(final UMImage UMImage) throws Exception {

                return doShare(activity, new Function<ShareAction, ShareAction>() {
                    @Override
                    public ShareAction apply(ShareAction shareAction) throws Exception {
                        shareAction.withMedia(UMImage);
                        return shareAction;
                    }
                });
            }
        });
    }

    /**
     * Shared core of both share methods. On subscription it runs the install check when enabled,
     * builds a ShareAction for the activity with the current platform and a ShareResultListener
     * tied to the emitter, lets the caller's function attach media, and then starts the share.
     */
    private Observable<SHARE_MEDIA> doShare(final Activity activity, final Function<ShareAction, ShareAction> onShareAction) {
        return Observable.create(new ObservableOnSubscribe<SHARE_MEDIA>() {

            @Override
            public void subscribe(ObservableEmitter<SHARE_MEDIA> emitter) throws Exception {

                if(checkInstalled){
                    if (!isInstalled(activity, platform)) {
                        emitter.onError(new NotInstalledException(platform));
                        return;
                    }
                }

                ShareAction shareAction = new ShareAction(activity);
                shareAction.setPlatform(platform);
                // The callback is set before the caller's function runs, and whichever ShareAction
                // that function returns is the one that gets shared.
                shareAction.setCallback(new ShareResultListener(emitter));

                shareAction = onShareAction.apply(shareAction);
                shareAction.share();

            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards to the listener registered at init; it does nothing if no listener was registered.
     */
    public void onFinish(Context applicationContext) {
        if (null != lifecycleListener) {
            lifecycleListener.onFinish(applicationContext);
        }
    }

    /**
     * 将 Activity 的回调结果交给 UMShareAPI 处理
     */
    public void onActivityResult2(Context context, int requestCode, int resultCode, Intent data) {
        // Passes the host activity's result to the SDK handle obtained from the application
        // context.
        UMShareAPI.get(context.getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }

    public void release2(Context context) {
        // Calls release on the SDK handle for the application context.
        UMShareAPI.get(context.getApplicationContext()).release();
    }

    /**
     * Returns true when hasPermissions passes. Otherwise it starts the system request and returns
     * false at once, so the caller must try again after the permission result arrives.
     */
    public boolean checkPermissions(Activity activity) {
        //权限
        if (!hasPermissions(activity)) {
            requestPermissions(activity);
            return false;
        }

        return true;
    }

    private void requestPermissions(Activity activity) {
        // All ten permissions are requested together with request code 123, and the result reaches
        // the activity's permission-result callback under that code.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_LOGS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SET_DEBUG_APP,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.WRITE_APN_SETTINGS}, 123);
    }

    private boolean hasPermissions(Activity activity) {
        boolean hasExtreanalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean hasReadExtreanalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        boolean hasFineLocation = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasCallPhone = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        boolean hasReadLogs = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_LOGS) == PackageManager.PERMISSION_GRANTED;
        boolean hasReadPhoneState = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean hasDebugApp = ContextCompat.checkSelfPermission(activity, Manifest.permission.SET_DEBUG_APP) == PackageManager.PERMISSION_GRANTED;
        boolean hasSystemAlertWindow = ContextCompat.checkSelfPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;
        boolean hasGetAccount = ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
        boolean hasWriteAPNSettings = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_APN_SETTINGS) == PackageManager.PERMISSION_GRANTED;

        // The checks are joined with OR, so a single granted permission makes this true and no
        // request is made.
        return hasExtreanalStorage || hasReadExtreanalStorage || hasFineLocation || hasCallPhone ||
                hasReadLogs || hasReadPhoneState || hasDebugApp || hasSystemAlertWindow || hasWriteAPNSettings || hasGetAccount;
    }

    /**
     * SINA always counts as installed, QQ and QZONE both look for the QQ package through
     * PackageUtils, and every other platform goes to the SDK's own install check.
     */
    public boolean isInstalled(Activity activity, SHARE_MEDIA platform) {

        //新浪微博不检查是否安装
        if (SHARE_MEDIA.SINA == platform) {
            return true;
        }
        //QQ 和 QZONE 都检查 QQ 客户端是否安装
        if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.QZONE == platform) {
            return PackageUtils.isPackageInstalled(activity, "com.tencent.mobileqq");
        }
        return UMShareAPI.get(activity).isInstall(activity, platform);
    }
}
