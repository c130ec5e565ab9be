/*
 * Shares a single image to the Instagram app with an ACTION_SEND intent restricted to its package.
 * share checks installation first. When the app is missing, share tries to open the market page,
 * posts a NotInstall error and returns false. Otherwise it wraps the content in
 * InstagramShareContent and calls shareto. shareto rejects content without an image and attaches
 * the image file as a content URI from API 24 upward, or as a file URI below that. It then posts
 * onResult and starts the activity. onCreate also stores the application context in the static
 * mAppContext.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.InstagramShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

public class UMInstagramHandler extends UMSSOHandler {

    private static final String PackageName = "com.instagram.android";
    /**
     * Static, so it holds the application context from the most recent onCreate and is shared by
     * all instances.
     */
    private static Context mAppContext;
    protected String VERSION = "6.9.6";

    @Override
    public void onCreate(final Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
        mAppContext = context.getApplicationContext();
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public boolean share(ShareContent shareContent, final UMShareListener listener) {
        if (!isInstall(getConfig())) {
            //未安装时，跳转Market安装Instagram
            try {
                SocializeUtils.openApplicationMarket(mWeakAct.get(), PackageName);
            } catch (Exception e) {
                SLog.error(e);
            }
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });
            return false;
        }

        return shareto(new InstagramShareContent(shareContent), listener);
    }

    /**
     * 判断是否安装Instagram
     */
    private boolean isInstall(PlatformConfig.Platform config) {
        if (!DeviceConfig.isAppInstalled(PackageName, getContext())) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isInstall() {
        return isInstall(getConfig());
    }

    /**
     * 分享图片
     */
    protected boolean shareto(final InstagramShareContent entity, final UMShareListener listener) {

        UMImage image = entity.getImage();

        // Content without an image is refused with ShareDataTypeIllegal plus a supported-style
        // hint built from "image", and no intent is sent.
        if (image == null) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.INSTAGRAM,
                            new Throwable(UmengErrorCode.ShareDataTypeIllegal.getMessage() + UmengText.supportStyle(true, "image")));
                }
            });
            return false;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_SEND);
        // setPackage limits resolution to Instagram but leaves the system to pick which of its
        // activities receives the intent.
        intent.setPackage(PackageName);

        intent.setType("image/*");

        // An image that yields no file leaves the intent without EXTRA_STREAM, but the intent is
        // still sent.
        if (image != null && image.asFileImage() != null) {
            // From API 24, a file URI handed to another app throws FileUriExposedException, so a
            // content URI is used instead. If getImageContentUri returns null, the stream is
            // simply omitted.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri contentUri = getImageContentUri(image.asFileImage());
                if (contentUri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                }
            } else {
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(image.asFileImage()));
            }
        }
        try {
            // onResult is posted before startActivity. If startActivity then throws, the listener
            // receives onResult and also onError.
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(SHARE_MEDIA.INSTAGRAM);
                }
            });
            if (null != mWeakAct.get() && !mWeakAct.get().isFinishing()) {
                mWeakAct.get().startActivity(intent);
            }
        } catch (final Exception e) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.INSTAGRAM, new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                }
            });
        }

        // Returns false on every path, including after the share was started; callers must rely on
        // the listener for the outcome.
        return false;
    }
}
