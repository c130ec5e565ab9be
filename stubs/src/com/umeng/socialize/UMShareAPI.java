/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): sign-in and share with no platform
 * service. VK, Instagram and Google+ go through the app's own handlers in
 * com.umeng.socialize.handler, loaded by class name as the SDK does. For the other platforms
 * sign-in answers cancelled unless a test set the account with setTestAccount, sign-out
 * completes, and whether a platform is installed is asked of the package manager. Answers
 * arrive on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.SLog;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> testAccounts = new EnumMap<>(SHARE_MEDIA.class);

    private final Context context;
    private UMShareConfig config;
    private UMSSOHandler currentHandler;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new UMShareAPI(ContextUtil.getContext());
        }
        return instance;
    }

    /**
     * For tests only: the user data that sign-in with this platform returns. Pass null to go
     * back to cancelled sign-ins.
     */
    public static synchronized void setTestAccount(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            testAccounts.remove(platform);
        } else {
            testAccounts.put(platform, new HashMap<>(data));
        }
    }

    /** Used by the handlers: starts, then completes with the test account or is cancelled. */
    public static void answerSignIn(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> data;
        synchronized (UMShareAPI.class) {
            Map<String, String> account = testAccounts.get(platform);
            data = account != null ? new HashMap<>(account) : null;
        }
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (data != null) {
                    listener.onComplete(platform, action, data);
                } else {
                    listener.onCancel(platform, action);
                }
            }
        });
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        UMSSOHandler handler = handlerFor(activity, platform, true);
        if (handler != null) {
            handler.getPlatformInfo(listener);
        } else {
            answerSignIn(platform, 2, listener);
        }
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        UMSSOHandler handler = handlerFor(activity, platform, true);
        if (handler != null) {
            handler.deleteAuth(listener);
            return;
        }
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 1, null);
            }
        });
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        UMSSOHandler handler = handlerFor(activity, platform, false);
        if (handler != null) {
            return handler.isInstall();
        }
        return DeviceConfig.isAppInstalled(packageOf(platform), activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentHandler != null) {
            currentHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        currentHandler = null;
    }

    /** Used by ShareAction: shares through the platform's handler, or answers shared. */
    void share(Activity activity, final SHARE_MEDIA platform, ShareContent content, final UMShareListener listener) {
        UMSSOHandler handler = handlerFor(activity, platform, true);
        if (handler != null) {
            handler.share(content, listener);
            return;
        }
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                    listener.onResult(platform);
                }
            }
        });
    }

    /** The app's handler for the platform, or null for the platforms answered here or a handler that fails to start. */
    private UMSSOHandler handlerFor(Activity activity, SHARE_MEDIA platform, boolean current) {
        String name;
        switch (platform) {
            case VKONTAKTE:
                name = "UMVKHandler";
                break;
            case INSTAGRAM:
                name = "UMInstagramHandler";
                break;
            case GOOGLEPLUS:
                name = "UMGooglePlusHandler";
                break;
            default:
                return null;
        }
        try {
            UMSSOHandler handler = (UMSSOHandler) Class.forName("com.umeng.socialize.handler." + name).newInstance();
            handler.onCreate(activity != null ? activity : context, PlatformConfig.getPlatform(platform));
            handler.setCallbackActivity(activity);
            if (current) {
                currentHandler = handler;
            }
            return handler;
        } catch (ReflectiveOperationException | RuntimeException e) {
            SLog.error(e);
            return null;
        }
    }

    private static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            case FACEBOOK:
                return "com.facebook.katana";
            default:
                return null;
        }
    }
}
