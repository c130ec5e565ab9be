/*
 * Shows a full-width bottom sheet of share targets and sends each tap to a platform SDK. Builder
 * holds the share content and settings. show3 stores the content, inflates the layout, wires every
 * button to Builder.onClick and fills an empty title, message, image or link with a default.
 * onClick routes Facebook to the static ShareDialog, Zalo to its own SDK, copy and contacts to
 * local handlers, and the other platforms through ShareManager, whose observable results become
 * toasts and OnShareListener calls. A stored VK preference flag decides whether VK gets the
 * supplied image or the bundled logo.
 */
package com.quadario.libshare.view.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.libshare.PackageUtils;
import com.quadario.libshare.R;
import com.quadario.libshare.ShareManager;
import com.quadario.libshare.exception.CancelException;
import com.quadario.libshare.exception.NotInstalledException;
import com.quadario.libshare.facebook.FacebookShareHelper;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zing.zalo.zalosdk.oauth.FeedData;
import com.zing.zalo.zalosdk.oauth.OpenAPIService;
import com.zing.zalo.zalosdk.oauth.ZaloPluginCallback;

import io.reactivex.Observer;

public class BottomShareDialog extends Dialog {

    /**
     * Shared by all instances; each show3 call replaces it with a dialog for that call's activity,
     * so Facebook taps always use the most recently created one.
     */
    private static ShareDialog facebookDialog;

    public BottomShareDialog(Context context) {
        super(context);
    }

    public BottomShareDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Asks PackageManager for the package info to decide whether a package is installed; a null or
     * empty name gives false, and an unknown name is logged and also gives false.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) return false;
        PackageManager mPM = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = mPM.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Collects share content and options, builds the dialog in show3, and acts as the click
     * listener for every share button. The context passed in must be an Activity, because show3
     * and the share helpers cast it.
     */
    public static class Builder implements View.OnClickListener {
        String imageUrl;
        String title;
        String message;
        String link;
        /**
         * Passed to the contacts picker; stays null unless setChatTarget is called.
         */
        String chatTarget;
        /**
         * Image handed to ShareManager platforms; set by show3, and replaced with the logo for a
         * VK share while the VK flag is unset.
         */
        UMImage image;
        private boolean cancelable = true;
        /**
         * When true, the key listener swallows the back key, so the back key cannot close the
         * dialog.
         */
        private boolean backConsumed = false;
        /**
         * Starts at construction time, so a tap within one second of creating the builder is
         * ignored, just like a tap within one second of the previous accepted tap.
         */
        private long lastClickTime = System.currentTimeMillis();
        private boolean showExtraOptions = false;
        /**
         * Result handler for the Facebook dialog that show3 registers; success notifies the
         * listener, and each of the three outcomes shows its own toast.
         */
        private FacebookCallback facebookCallback = new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                if (listener != null) {
                    listener.onShared("");
                }
                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_suc), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_cancel), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_fail), Toast.LENGTH_SHORT).show();
            }
        };

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Host callbacks; onShared receives either the tag from getMediaTag or a literal name such
         * as zalo.
         */
        public interface OnShareListener {
            void onShared(String platform);

            void onShareFinished();
        }

        /**
         * Zalo share result handler; only a successful result notifies the listener and shows a
         * toast, and failures produce no feedback.
         */
        ZaloPluginCallback zaloCallback = new ZaloPluginCallback() {

            @Override
            public void onResult(boolean success, int code, String msg, String data) {
                if (success) {
                    if (listener != null) {
                        listener.onShared("zalo");
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_suc), Toast.LENGTH_SHORT).show();
                }
            }
        };

        public Builder(Context context) {
            this.context = context;
        }

        private Context context;

        /**
         * Enabling back leaves the back key unconsumed; disabling it sets backConsumed so the key
         * listener swallows the key.
         */
        public Builder setBackEnabled(boolean isEnabled) {
            this.backConsumed = !isEnabled;
            return this;
        }

        /**
         * Same as show3 with the contacts and copy buttons hidden.
         */
        public BottomShareDialog showBasic(String url, String msg, String link, String title, CallbackManager callbackManager) {
            return show3(false, url, msg, link, title, callbackManager);
        }

        /**
         * Stores the content, then builds and configures the dialog and returns it without showing
         * it, so the caller must call show(). The CallbackManager must be the one the host
         * activity forwards results to, or Facebook results never reach facebookCallback.
         */
        public BottomShareDialog show3(boolean showExtraOptions, String url, String msg, String link, String title, CallbackManager callbackManager) {
            this.showExtraOptions = showExtraOptions;
            this.title = title;
            this.message = msg;
            this.link = link;
            this.imageUrl = url;
            //设置布局级View
            LayoutInflater inflaters = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final BottomShareDialog dialog = new BottomShareDialog(context,
                    R.style.pl_libshare_BottomDialog);
            View layout = inflaters.inflate(R.layout.pl_libshare_dialog_bottom_share, null);

            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            // Outside taps and the back key both follow cancelable, and backConsumed can still
            // block the back key separately in the key listener.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键
                        // Returning true marks the event as handled, so the dialog stays open;
                        // false lets the default back handling cancel it when cancelable is true.
                        return backConsumed;
                    }
                    return false;
                }
            });
            // The cast throws ClassCastException if the builder was created with a context that is
            // not an Activity.
            facebookDialog = new ShareDialog((Activity) context);
            facebookDialog.registerCallback(callbackManager, facebookCallback, FacebookShareHelper.REQUEST_CODE);

            ImageView cancel = layout.findViewById(R.id.iv_share_cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            LinearLayout fb = layout.findViewById(R.id.iv_share_fb);
            // Every share button shares this builder as its listener, and onClick tells them apart
            // by view id.
            fb.setOnClickListener(this);

            LinearLayout ins = layout.findViewById(R.id.iv_share_ins);
            ins.setOnClickListener(this);

            LinearLayout vk = layout.findViewById(R.id.iv_share_vk);
            vk.setOnClickListener(this);

            LinearLayout wechat = layout.findViewById(R.id.iv_share_wechat);
            wechat.setOnClickListener(this);
            LinearLayout friends = layout.findViewById(R.id.iv_share_friends);
            friends.setOnClickListener(this);

            LinearLayout qq = layout.findViewById(R.id.iv_share_qq);
            qq.setOnClickListener(this);

            LinearLayout sina = layout.findViewById(R.id.iv_share_weibo);
            sina.setOnClickListener(this);

            LinearLayout zalo = layout.findViewById(R.id.iv_share_zalo);
            zalo.setOnClickListener(this);

            LinearLayout sixin = (LinearLayout) layout
                    .findViewById(R.id.iv_share_sixin);
            sixin.setOnClickListener(this);

            LinearLayout copy = (LinearLayout) layout
                    .findViewById(R.id.iv_share_copy);
            copy.setOnClickListener(this);
            // In the basic variant the contacts and copy buttons are removed from the layout
            // (GONE), not just made invisible.
            if (!showExtraOptions) {
                sixin.setVisibility(View.GONE);
                copy.setVisibility(View.GONE);
            }

            // Empty arguments fall back to defaults here, before any tap is possible. For example,
            // an empty url gives the bundled logo image, and an empty link takes the share link
            // from the SDK config.
            if (TextUtils.isEmpty(imageUrl)) {
                image = new UMImage(context, R.drawable.ic_logo);
            } else {
                image = new UMImage(context, imageUrl);
            }


            if (TextUtils.isEmpty(message)) {
                message = context.getResources().getString(R.string.share_msg);
            }
            if (TextUtils.isEmpty(this.title)) {
                this.title = context.getResources().getString(R.string.share_title);
            }

            if (TextUtils.isEmpty(this.link)) {
                this.link = AppUtils.sdkConfig.getShareLink();
            }

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager windowManager = dialogWindow.getWindowManager();
            Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // Multiplying by 1 keeps the full screen width, so a 1080-pixel-wide display gives a
            // 1080-pixel-wide dialog; with bottom gravity this forms a bottom sheet.
            lp.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度
            dialogWindow.setAttributes(lp);

            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setChatTarget(String target) {
            this.chatTarget = target;
            return this;
        }

        /**
         * Routes a tap by view id after a one-second debounce. Platforms handled through
         * ShareManager report results asynchronously. Instagram, WeChat and WeChat Moments also
         * notify the listener right after the share starts, whatever its outcome.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Example: a tap 600 ms after the last accepted tap returns here without updating
            // lastClickTime, so the next tap is still measured from the earlier one.
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (id == R.id.iv_share_fb) {
                // The link is parsed as given; the listener is not called here, because
                // facebookCallback handles the result.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(link))
                            .build();
                    facebookDialog.show(shareLinkContent);
                }

            } else if (id == R.id.iv_share_ins) {

                shareMedia(SHARE_MEDIA.INSTAGRAM);
                if (listener != null) {
                    listener.onShared(getMediaTag(SHARE_MEDIA.INSTAGRAM));
                }
            } else if (id == R.id.iv_share_vk) {
                // Until the VK flag has been stored, the image is swapped for the logo, and the
                // swap stays in this builder for later shares.
                if(!AppPreferences.getInstance().getBoolean(StorageKey.SHARE_VK_FIRST)){
                    image = new UMImage(context, R.drawable.ic_logo);
                }
                shareMediaWithText(SHARE_MEDIA.VKONTAKTE, title, message, link);
            } else if (id == R.id.iv_share_wechat) {
                shareMediaWithText(SHARE_MEDIA.WEIXIN, title, message, link);
                if (listener != null) {
                    listener.onShared(getMediaTag(SHARE_MEDIA.WEIXIN));
                }
            } else if (id == R.id.iv_share_friends) {
                shareMediaWithText(SHARE_MEDIA.WEIXIN_CIRCLE, title, message, link);
                if (listener != null) {
                    listener.onShared(getMediaTag(SHARE_MEDIA.WEIXIN_CIRCLE));
                }
            } else if (id == R.id.iv_share_qq) {
                shareMediaWithText(SHARE_MEDIA.QQ, title, message, link);
            } else if (id == R.id.iv_share_weibo) {
                shareMediaWithText(SHARE_MEDIA.SINA, title, message, link);
            } else if (id == R.id.iv_share_zalo) {
                // Zalo is checked by package name here instead of through ShareManager.
                if (isAppInstalled(context, "com.zing.zalo")) {
                    shareToZalo(title, message, link);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_no_install) + " Zalo", Toast.LENGTH_SHORT).show();
                    return;
                }

            } else if (id == R.id.iv_share_copy) {
                // The toast appears before the copy; the clip holds only the link, with text/plain
                // as its label.
                Toast.makeText(v.getContext(), context.getString(R.string.pl_libshare_copysuccess), Toast.LENGTH_SHORT).show();
                ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text/plain", link);
                cm.setPrimaryClip(mClipData);
            } else if (id == R.id.iv_share_sixin) {
                // Hands the chat target and the raw image URL, which may be null or empty, to the
                // router.
                AppRouter.openSelectContacts(chatTarget, imageUrl);
            }
        }

        /**
         * Posts a feed that uses the title as both message and link title and the link as both
         * link and source; the thumbnail is the raw image URL with no logo fallback.
         */
        private void shareToZalo(String title, String message, String link) {
            FeedData feed = new FeedData();
            feed.setMsg(title);
            feed.setLink(link);
            feed.setLinkTitle(title);
            feed.setLinkSource(link);
            feed.setLinkThumb(new String[]{imageUrl});
            OpenAPIService.getInstance().shareMessage(context, feed, zaloCallback, true);
        }

        /**
         * Web-page share through ShareManager. It returns early with no feedback when permissions
         * are missing, and with a toast naming the media when its app is absent; the install check
         * in the chain is switched off because it has just been done here.
         */
        private void shareMediaWithText(SHARE_MEDIA media, String title, String message, String link) {
            if (!ShareManager.getInstance().checkPermissions((Activity) context)) return;

            if (!ShareManager.getInstance().isInstalled((Activity) context, media)) {
                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_no_install) + media, Toast.LENGTH_SHORT).show();
                return;
            }

            // The chain configures the singleton and subscribes without keeping the Disposable;
            // results come back as SHARE_MEDIA values through onNext.
            ShareManager.getInstance()
                    .setCheckInstalled(false)
                    .setPlatform2(media)
                    .shareWeb((Activity) context, title, message, image, link)
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable c) {
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((SHARE_MEDIA) o);
                        }

                        // The success toast and listener call happen only when PackageUtils
                        // approves the result; WeChat and WeChat Moments get the finish toast in
                        // either case.
                        public void handleResult(SHARE_MEDIA result) {
                            if (PackageUtils.shouldShowSuccess(result)) {
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_suc), Toast.LENGTH_SHORT).show();
                                if (media.equals(SHARE_MEDIA.VKONTAKTE)) {
                                    // Marks VK as shared, so later VK shares use the supplied
                                    // image instead of the logo.
                                    AppPreferences.getInstance().putBoolean(StorageKey.SHARE_VK_FIRST, true);
                                }
                                if (listener != null) {
                                    listener.onShared(getMediaTag(media));
                                }
                            }
                            if (media.equals(SHARE_MEDIA.WEIXIN) || media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                Toast.makeText(context, context.getResources().getString(R.string.finish), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // The VK flag is set on failure too, so the logo swap applies only
                            // until the first VK attempt that reports any result.
                            if(media.equals(SHARE_MEDIA.VKONTAKTE)){
                                AppPreferences.getInstance().putBoolean(StorageKey.SHARE_VK_FIRST, true);
                            }
                            // The error type picks the message: not installed names the platform,
                            // a cancel shows the cancel text, and anything else shows the generic
                            // failure text.
                            if (e instanceof NotInstalledException) {
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_no_install) + ((NotInstalledException) e).getMedia(), Toast.LENGTH_SHORT).show();
                            } else if (e instanceof CancelException) {
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_cancel), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Completion also sets the VK flag.
                            if(media.equals(SHARE_MEDIA.VKONTAKTE)){
                                AppPreferences.getInstance().putBoolean(StorageKey.SHARE_VK_FIRST, true);
                            }
                        }

                    });
        }

        /**
         * Image-only share with the same checks and error mapping as shareMediaWithText but
         * without the VK flag handling; Instagram gets the finish toast after any result.
         */
        private void shareMedia(SHARE_MEDIA media) {
            if (!ShareManager.getInstance().checkPermissions((Activity) context)) return;

            if (!ShareManager.getInstance().isInstalled((Activity) context, media)) {
                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_no_install) + media, Toast.LENGTH_SHORT).show();
                return;
            }

            ShareManager.getInstance()
                    .setCheckInstalled(false)
                    .setPlatform2(media)
                    .shareImage((Activity) context, image)
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable c) {

                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((SHARE_MEDIA) o);
                        }

                        public void handleResult(SHARE_MEDIA result) {
                            if (PackageUtils.shouldShowSuccess(result)) {
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_suc), Toast.LENGTH_SHORT).show();
                                if (listener != null) {
                                    listener.onShared(getMediaTag(media));
                                }
                            }

                            if (media.equals(SHARE_MEDIA.INSTAGRAM)) {
                                Toast.makeText(context, context.getResources().getString(R.string.finish), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (e instanceof NotInstalledException) {
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_no_install) + ((NotInstalledException) e).getMedia(), Toast.LENGTH_SHORT).show();
                            } else if (e instanceof CancelException) {
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_cancel), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                    });
        }


        /**
         * Read by every result callback; when it is null, no notifications are sent.
         */
        public OnShareListener listener;

        public Builder setListener(OnShareListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Maps a platform to the tag passed to onShared; each listed platform assigns its own
         * literal, and any other platform keeps the initial value.
         */
        private String getMediaTag(SHARE_MEDIA media) {
            String tag = "";
            switch (media) {
                case SINA:
                    tag = "";
                    break;
                case FACEBOOK:
                    tag = "";
                    break;
                case INSTAGRAM:
                    tag = "";
                    break;
                case VKONTAKTE:
                    tag = "";
                    break;
                case WEIXIN:
                    tag = "";
                    break;
                case WEIXIN_CIRCLE:
                    tag = "";
                    break;
                case QQ:
                    tag = "";
                    break;
            }
            return tag;
        }
    }

}
