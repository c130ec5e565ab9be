/*
 * Builds and drives a share-options dialog that shows a screenshot preview above rows for several
 * share targets. ShareDialogBuilder.show4 stores the share texts, inflates the view, wires the
 * close button and the four rows, fills in default texts, sizes the window and returns the dialog
 * without showing it. A tap lands in onClick, which either hands position 0 to the listener, opens
 * the Facebook share dialog, or starts an INSTAGRAM image share or a WEIXIN_CIRCLE web share
 * through ShareManager. onClick then dismisses the dialog. Outcomes are reported through toasts
 * and through ShareListener, using the short codes from platformCode. The static Facebook dialog
 * and the builder's image and text fields carry state between show4 and later taps.
 */
package com.quadario.libshare.view.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.libshare.PackageUtils;
import com.quadario.libshare.R;
import com.quadario.libshare.ShareManager;
import com.quadario.libshare.exception.CancelException;
import com.quadario.libshare.exception.NotInstalledException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Keeps a reference back to its builder so that loadScreenshot can replace the preview after the
 * dialog exists.
 */
public class ShareOptionsDialog extends Dialog {
    ShareDialogBuilder builder;
    /**
     * Static, so every builder's Facebook row shows whichever share dialog the latest show4 call
     * created and registered.
     */
    private static ShareDialog facebookDialog;

    /**
     * Leaves builder null, so loadScreenshot only works on dialogs made with the three-argument
     * constructor.
     */
    public ShareOptionsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // The theme id is passed on to the base dialog.
    public ShareOptionsDialog(Context context, int themeResId, ShareDialogBuilder builder) {
        super(context, themeResId);
        this.builder = builder;
    }

    /**
     * Delegates to the builder, which redraws the preview and also replaces the image that later
     * image and web shares send.
     */
    public void loadScreenshot(String path) {
        builder.loadScreenshot(path);
    }


    /**
     * Holds the dialog options and the share data, builds the dialog in show4 and receives clicks
     * on the share rows.
     */
    public static class ShareDialogBuilder implements View.OnClickListener {
        private boolean cancelable = true;
        /**
         * When true, the key listener consumes back presses, so the dialog stays open even if it
         * is cancelable.
         */
        private boolean backKeyBlocked = false;
        private View dialogView;
        ShareOptionsDialog dialog;
        private Context context;
        /**
         * Set from the screenshot file by loadScreenshot; sent as-is to INSTAGRAM and attached to
         * WEIXIN_CIRCLE web shares.
         */
        UMImage image;
        String title, content,  url, screenshotPath;
        /**
         * Only a successful Facebook share notifies the listener, with code "fb"; cancel and error
         * only show a toast.
         */
        private FacebookCallback facebookCallback = new FacebookCallback() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_suc), Toast.LENGTH_SHORT).show();
                if (shareListener != null) {
                    shareListener.onPlatformSelected(platformCode(SHARE_MEDIA.FACEBOOK));
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_cancel), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_fail), Toast.LENGTH_SHORT).show();
            }
        };

        public ShareDialogBuilder(Context context) {
            this.context = context;
        }


        public ShareDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ShareDialogBuilder setBackKeyEnabled(boolean enabled) {
            // Stored inverted: setBackKeyEnabled(false) makes backKeyBlocked true.
            this.backKeyBlocked = !enabled;
            return this;
        }

        /**
         * The argument order differs from shareWithContent(title, content, url). The context must
         * be an Activity, because the Facebook dialog and the share calls cast it to one.
         */
        public ShareOptionsDialog show4(String screenshotPath, String content, String url, String title, CallbackManager callbackManager) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.screenshotPath = screenshotPath;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing this lets the dialog's own loadScreenshot reach the builder.
            dialog = new ShareOptionsDialog(context, R.style.pl_libshare_DiyDialog,this);

            dialogView = inflater.inflate(R.layout.pl_libshare_dialog_shot_screen, null);
            // One flag controls both touch-outside and back-key cancelling; the key listener below
            // can still override the back key.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the event. For example, after
                    // setBackKeyEnabled(false) a back press returns true and the dialog stays.
                    // Other keys return false and get default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) return ShareDialogBuilder.this.backKeyBlocked;
                    return false;
                }
            });
            facebookDialog = new ShareDialog((Activity) context);
            // Results arrive through the caller's CallbackManager, so the caller has to forward
            // activity results to it for facebookCallback to run.
            facebookDialog.registerCallback(callbackManager, facebookCallback, 10010);
            ImageView img_close = dialogView.findViewById(R.id.img_close);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // All four rows share this builder's onClick, which tells them apart by view id.
            dialogView.findViewById(R.id.ll_share_zone).setOnClickListener(this);
            View ll_share_fb = dialogView.findViewById(R.id.ll_share_fb);
            ll_share_fb.setOnClickListener(this);
            View ll_share_camera = dialogView.findViewById(R.id.ll_share_camera);
            ll_share_camera.setOnClickListener(this);
            View ll_share_wechat = dialogView.findViewById(R.id.ll_share_wechat);
            ll_share_wechat.setOnClickListener(this);
            // When isXiangqin is true, only the ll_share_zone row and the close button stay
            // visible.
            if(AppUtils.isXiangqin()){
                ll_share_fb.setVisibility(View.GONE);
                ll_share_camera.setVisibility(View.GONE);
                ll_share_wechat.setVisibility(View.GONE);
            }
            // Must run after dialogView is inflated, because loadScreenshot looks up the preview
            // view inside it.
            loadScreenshot(screenshotPath);
            // Empty or null values are replaced by string resources, or by the configured share
            // URL for url. Taps therefore read these fields rather than the raw arguments.
            if (TextUtils.isEmpty(this.content)) {
                this.content = context.getResources().getString(R.string.share_msg);
            }
            if (TextUtils.isEmpty(this.title)) {
                this.title = context.getResources().getString(R.string.share_title);
            }
            if (TextUtils.isEmpty(this.url)) {
                this.url = AppUtils.sdkConfig.getShareUrl();
            }
            Window window = dialog.getWindow();

            window.setGravity(Gravity.CENTER);

            Display d = window.getWindowManager().getDefaultDisplay();
            android.view.WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            int frameW = (int)(d.getWidth()*1);
            // The dialog width is set to the full display width in pixels.
            p.width = frameW;
            window.setAttributes(p);
            dialog.setContentView(dialogView);
            return dialog;
        }

        public void loadScreenshot(String path) {
            ImageView img_shot_screen = dialogView.findViewById(R.id.img_shot_screen);
            // The path must not be null, because new File(path) throws NullPointerException. Glide
            // loads the same path string into the preview.
            File file = new File(path);
            image = new UMImage(context, file);
            Glide.with(context).load(path).into(img_shot_screen);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The close button has its own listener. Only the four row ids reach this method, and
            // each tap ends with a dismiss.
            if (id == R.id.ll_share_zone) {
                if (shareListener != null) {
                    // Position 0 is the only value this dialog ever passes to onItemSelected.
                    shareListener.onItemSelected(0);
                }
            } else if (id == R.id.ll_share_fb) {
                // Only the url goes into the link content; title and content are not sent. If
                // canShow is false, the tap only dismisses the dialog.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .build();
                    facebookDialog.show(linkContent);
                }
            } else if (id == R.id.ll_share_camera) {
                // The listener is called as soon as the share starts, even if shareWithImage
                // returned early. If the share succeeds and shouldShowSuccess is true, onShared
                // calls it again with the same code.
                shareWithImage(SHARE_MEDIA.INSTAGRAM);
                if (shareListener != null) {
                    shareListener.onPlatformSelected(
                            platformCode(SHARE_MEDIA.INSTAGRAM)
                    );
                }
            } else if (id == R.id.ll_share_wechat) {
                // Passes the defaulted title, content and url, plus the screenshot image stored by
                // loadScreenshot.
                shareWithContent(SHARE_MEDIA.WEIXIN_CIRCLE, title, content, url);
                if (shareListener != null) {
                    shareListener.onPlatformSelected(
                            platformCode(SHARE_MEDIA.WEIXIN_CIRCLE)
                    );
                }
            }
            // Dismissal does not stop the share calls already started. Their callbacks keep using
            // the builder's context for toasts.
            dialog.dismiss();
        }

        /**
         * Returns silently when checkPermissions fails. When the platform is not installed, it
         * shows a toast ending with the enum's string form. The manager's own install check is
         * then switched off, since the check was just done here.
         */
        private void shareWithContent(final SHARE_MEDIA platform, String title, String content, String url) {
            if (!ShareManager.getInstance().checkPermissions((Activity) context)) return;
            if (!ShareManager.getInstance().isInstalled((Activity) context, platform)) {
                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_no_install) + platform, Toast.LENGTH_SHORT).show();
                return;
            }
            ShareManager.getInstance().setCheckInstalled(false).setPlatform2(platform)
                    .shareWeb((Activity) context, title, content, image, url)
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object media) {
                            // The emitted value is cast to SHARE_MEDIA; any other type would throw
                            // ClassCastException here.
                            onShared((SHARE_MEDIA) media);

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Maps the error to a toast: not installed (naming the media from the
                            // exception), cancelled, or a generic failure.
                            e.printStackTrace();
                            if (e instanceof NotInstalledException)
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_no_install) + ((NotInstalledException) e).getMedia(), Toast.LENGTH_SHORT).show();
                            else if (e instanceof CancelException)
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_cancel), Toast.LENGTH_SHORT).show();
                            else Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_fail), Toast.LENGTH_SHORT).show();
                        }

                        // The listener code comes from the platform passed to shareWithContent,
                        // not from the emitted media. WEIXIN_CIRCLE and INSTAGRAM also get the
                        // "finish" toast, whether or not the success toast was shown.
                        public void onShared(SHARE_MEDIA media) {
                            if (PackageUtils.shouldShowSuccess(media)) {
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_suc), Toast.LENGTH_SHORT).show();
                                if (shareListener != null) {
                                    shareListener.onPlatformSelected(
                                            platformCode(platform)
                                    );
                                }
                            }
                            if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    || platform.equals(SHARE_MEDIA.INSTAGRAM)) {
                                Toast.makeText(context, context.getResources().getString(R.string.finish), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        /**
         * Same checks and result handling as shareWithContent, but only the stored image is
         * shared, with no title, text or link.
         */
        private void shareWithImage(final SHARE_MEDIA platform) {
            if (!ShareManager.getInstance().checkPermissions((Activity) context)) return;
            if (!ShareManager.getInstance().isInstalled((Activity) context, platform)) {
                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_no_install) + platform, Toast.LENGTH_SHORT).show();
                return;
            }
            ShareManager.getInstance().setCheckInstalled(false).setPlatform2(platform)
                    .shareImage((Activity) context, image)
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object media) {
                            onShared((SHARE_MEDIA) media);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Same error-to-toast mapping as the web share.
                            if (e instanceof NotInstalledException)
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_no_install) + ((NotInstalledException) e).getMedia(), Toast.LENGTH_SHORT).show();
                            else if (e instanceof CancelException)
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_cancel), Toast.LENGTH_SHORT).show();
                            else Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_fail), Toast.LENGTH_SHORT).show();
                        }

                        public void onShared(SHARE_MEDIA media) {
                            // PackageUtils decides per media whether success is announced. When it
                            // is, both the toast and the listener call happen.
                            if (PackageUtils.shouldShowSuccess(media)) {
                                Toast.makeText(context, context.getResources().getString(R.string.pl_libshare_share_suc), Toast.LENGTH_SHORT).show();
                                if (shareListener != null) {
                                    shareListener.onPlatformSelected(
                                            platformCode(platform));
                                }
                            }
                            if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    || platform.equals(SHARE_MEDIA.INSTAGRAM)) {
                                Toast.makeText(context, context.getResources().getString(R.string.finish), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        /**
         * Optional; every use is null-checked, so without it the dialog only shows toasts.
         */
        private ShareListener shareListener;

        public ShareDialogBuilder setShareListener(ShareListener shareListener) {
            this.shareListener = shareListener;
            return this;
        }
        /**
         * onItemSelected receives 0 from the ll_share_zone row. onPlatformSelected receives a code
         * from platformCode.
         */
        public interface ShareListener {
            void onItemSelected(int position);
            void onPlatformSelected(String platformCode);
        }
    }
    /**
     * Maps seven SHARE_MEDIA values to short codes, for example WEIXIN_CIRCLE to "pyq" and
     * FACEBOOK to "fb". Any other value falls through the switch and yields an empty string.
     */
    private static String platformCode(SHARE_MEDIA mediaCode) {
        String platform = "";
        switch (mediaCode) {
            case WEIXIN:
                platform = "wx";
                break;
            case QQ:
                platform = "qq";
                break;
            case SINA:
                platform = "wb";
                break;
            case FACEBOOK:
                platform = "fb";
                break;
            case INSTAGRAM:
                platform = "ig";
                break;
            case VKONTAKTE:
                platform = "vk";
                break;
            case WEIXIN_CIRCLE:
                platform = "pyq";
                break;
        }
        return platform;
    }
}
