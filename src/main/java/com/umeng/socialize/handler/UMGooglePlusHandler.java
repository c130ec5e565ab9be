/*
 * Shares text and an optional image to the Google+ app through an explicit ACTION_SEND intent.
 * share first checks that the app package is installed. If it is not, share tries to open the
 * market page for it, posts a NotInstall error and returns false. Otherwise it wraps the content
 * in GooglePlusShareContent and hands it to shareTo. shareTo builds one text string from the
 * content text plus any media, music and video URLs, and getMsgIntent turns that text and the
 * image into the intent. The intent is started from the activity held in mWeakAct, and every
 * listener callback is posted to the main thread through QueuedWork.runInMain.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.GooglePlusShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;

public class UMGooglePlusHandler extends UMSSOHandler {


    /**
     * Value returned by getVersion.
     */
    protected String VERSION = "6.9.4";

    @Override
    public void onCreate(final Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * Package used for the install check, for the market page and as the explicit target of the
     * share intent.
     */
    private static final String PackageName = "com.google.android.apps.plus";
    /**
     * Receiving activity inside that package. setClassName makes the intent explicit, so the
     * system shows no app chooser.
     */
    private static final String ShareTarget = "com.google.android.libraries.social.gateway.GatewayActivity";

    @Override
    public boolean share(ShareContent shareMedia, final UMShareListener listener) {
        // A failure while opening the market is only logged; the NotInstall error is still posted
        // and false is returned.
        if (!isInstall(getConfig())) {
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

        return shareTo(new GooglePlusShareContent(shareMedia), listener);
    }

    /**
     * 判断是否安装GooglePlus
     */
    private boolean isInstall(PlatformConfig.Platform config) {

        // Installation is decided only by whether PackageName is present on the device.
        if (!DeviceConfig.isAppInstalled(PackageName, getContext())) {
            return false;
        }

        return true;
    }


    @Override
    public boolean isInstall() {
        return isInstall(getConfig());
    }

    public boolean shareTo(final GooglePlusShareContent shareMedia, final UMShareListener listener) {

        UMusic music = shareMedia.getMusic();
        UMVideo video = shareMedia.getVideo();
        String musicUrl = "";
        String videoUrl = "";
        String shareContent = shareMedia.getText();

        // For style codes 16, 4 or 8, the base media object's URL is appended right after the text
        // with no separator. For example, text "Hi" and URL "X" give "HiX".
        if (shareMedia.getmStyle() == 16
                || shareMedia.getmStyle() == 4 || shareMedia.getmStyle() == 8) {
            //这些分享类型时，在文本后加上媒体的url链接
            shareContent += shareMedia.getBaseMediaObject().toUrl();
        }

        // Music and then video URLs are appended after that, each only when non-empty. A style
        // URL, a music URL and a video URL can therefore all end up in the same text.
        if (music != null) {
            musicUrl = music.toUrl();
            if (!TextUtils.isEmpty(musicUrl)) {
                shareContent += musicUrl;
            }
        }

        if (video != null) {
            videoUrl = video.toUrl();
            if (!TextUtils.isEmpty(videoUrl)) {
                shareContent += videoUrl;
            }
        }

        // The intent is built with the context from getContext but started from the activity
        // below.
        final Intent msgIntent = getMsgIntent(getContext(), shareContent, shareMedia.getImage());
        msgIntent.setClassName(PackageName, ShareTarget);

        try {

            // If the activity reference is cleared or the activity is finishing, nothing starts,
            // yet onResult is still posted. Here, success means only that no exception was thrown.
            if (null != mWeakAct.get() && !mWeakAct.get().isFinishing()) {
                mWeakAct.get().startActivity(msgIntent);
            }
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(SHARE_MEDIA.GOOGLEPLUS);
                }
            });

        } catch (final Exception e) {
            // The error text is the UnKnowCode message followed directly by the exception's
            // message.
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.GOOGLEPLUS, new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                }
            });
        }
        // Returns true on both success and failure; the real outcome reaches the caller only
        // through the listener.
        return true;
    }

    /**
     * The same text goes into both EXTRA_TEXT and EXTRA_SUBJECT, and empty text adds neither. The
     * image is attached only when asFileImage() yields a file, as a content URI of the app's file
     * provider that the receiver may read (a file URI would throw on Android 7 and later).
     */
    private static Intent getMsgIntent(Context context, String content, UMImage image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type string names both image and text, so the receiver may get text only, an image
        // only, or both.
        intent.setType("image/*;text/plain");
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putExtra(Intent.EXTRA_SUBJECT, content);
        }

        if (null != image && null != image.asFileImage()) {
            // The authority is the host app's package name plus ".file.path.share". It must match
            // a FileProvider declared by the host app whose paths cover the image file, or
            // getUriForFile throws IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", image.asFileImage()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return intent;
    }

    @Override
    public boolean isSupportAuth() {
        // Reports auth support as true.
        return true;
    }

}
