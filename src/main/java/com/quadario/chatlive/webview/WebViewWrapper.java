/*
 * Hosts a WebView with JavaScript and DOM storage on, forwards page events to a WebViewListener,
 * and exposes a Bridge object as window.android. The bridge acts only while the current page's
 * host is in an allowed set. That set starts with the host of UrlConstants.baseUrl and grows with
 * each host passed to loadUrl. The current host is updated by both loadUrl and onPageStarted.
 * Bridge methods are called off the main thread and check the host there. They post their work to
 * the main handler, where the listeners set through the setters are read. A null listener turns
 * its calls into no-ops.
 */
package com.quadario.chatlive.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.net2.NetManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's in-app web page: a WebView with the app's common parameters on request, and the JS
 * bridge "android" through which a page talks to the screen showing it (close, share, title,
 * sign-in and out, tool bar, gift preview, guard, payment result). Each kind of call goes to the
 * listener the screen set for it; a call without a listener is ignored.
 */
public class WebViewWrapper extends FrameLayout {

    /**
     * The page's life and its requests to the screen; a screen overrides what it needs.
     */
    public interface WebViewListener {
        default void closePage() {
        }

        default void evaluateScript(String script) {
        }

        default void onTitleChanged(String title) {
        }

        default void onTitleReceived(String title) {
        }

        default void onPageFinished() {
        }

        default void onPageUrlChanged(String url) {
        }

        default void finishWithResult(String info) {
        }
    }

    /**
     * Receives the page's share calls: setShareIcon passes the right-hand icon's state and share
     * content, and share asks for the dialog at once.
     */
    public interface BaseListener {
        void setRightIcon(boolean show, String title, String message, String link, String image);

        void showShareDialog(String title, String message, String link, String image);
    }

    /**
     * Asked to start sign-in when a page calls login.
     */
    public interface LoginListener {
        void onLoginRequest();
    }

    /**
     * Called after CallbackRegistry's logout has already run.
     */
    public interface LogoutListener {
        void closePage();
    }

    public interface PreviewListener {
        void onPreviewGift(String giftId);
    }

    public interface QuestionIconListener {
        void onQuestionIconChanged(String url);
    }

    /**
     * isToolbarVisible is called on the bridge's thread, not the main thread, because the page
     * waits for its answer.
     */
    public interface ToolbarListener {
        void showToolbar();

        void hideToolbar();

        boolean isToolbarVisible();
    }

    public interface OpenGuardListener {
        void onOpenGuard(String url);
    }

    /**
     * Gets the payment result as the raw string the page sent.
     */
    public interface PayResultListener {
        void onPayResult(String payResult);
    }

    /**
     * Created in code and filling this layout; it is the wrapper's only child.
     */
    private final WebView mWebView;
    /**
     * Every bridge action is posted here, so listeners run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The app's own server and every host the app itself loaded; pages elsewhere get no bridge. */
    private final Set<String> mAllowedHosts = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Host of the page now loading or shown. It is volatile because bridge calls read it on the
     * WebView's JavaScript thread while the main thread writes it.
     */
    private volatile String mPageHost;

    /**
     * Listener fields are read when a posted action runs, so a listener replaced in between gets
     * the call.
     */
    private WebViewListener listener;
    private BaseListener bottomDialogListener;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private PreviewListener previewListener;
    private QuestionIconListener questionIconListener;
    private ToolbarListener toolbarListener;
    private OpenGuardListener openGuardListener;
    private PayResultListener payListener;

    public WebViewWrapper(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the bridge and the pages' own scripts to run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The app's own host is allowed before any page loads. Hosts are stored in lower case
        // because Uri returns them as written.
        String ownHost = Uri.parse(UrlConstants.baseUrl).getHost();
        if (ownHost != null) {
            mAllowedHosts.add(ownHost.toLowerCase(Locale.ROOT));
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // Runs on every navigation, including links and redirects inside the page, so the
                // bridge check follows the page actually shown.
                mPageHost = url != null ? Uri.parse(url).getHost() : null;
                if (listener != null) {
                    listener.onPageUrlChanged(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onTitleChanged(title);
                    // Both title methods get every title, so a screen may implement either.
                    listener.onTitleReceived(title);
                }
            }
        });
        // Registered under the name "android"; the object lives as long as the WebView and reads
        // this wrapper's fields.
        mWebView.addJavascriptInterface(new Bridge(), "android");
    }

    /**
     * Loading a page through the returned WebView skips loadUrl's host bookkeeping, so that page
     * gets no bridge unless its host is already allowed.
     */
    public WebView getmWebView() {
        return mWebView;
    }

    private boolean isTrustedPage() {
        String host = mPageHost;
        // A null host, as for a page with no host part, never passes; the comparison ignores case.
        return host != null && mAllowedHosts.contains(host.toLowerCase(Locale.ROOT));
    }

    /**
     * Loads the page; with addCommonParams the app's common parameters (version, language,
     * device, token...) are added to its query.
     */
    public void loadUrl(String url, boolean addCommonParams) {
        if (url == null) {
            return;
        }
        // appendQueryParameter adds each parameter after the existing query, so a key already
        // present appears twice; null values are skipped.
        if (addCommonParams) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : NetManager.getInstance().getCommonParams().entrySet()) {
                if (param.getValue() != null) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
            }
            url = builder.build().toString();
        }
        // A "javascript:" string runs in the current page, so it neither adds a host nor changes
        // the current one.
        if (!url.startsWith("javascript:")) {
            String host = Uri.parse(url).getHost();
            if (host != null) {
                // Adding the host before the load lets the bridge answer as soon as the page's
                // scripts start; onPageStarted later sets the host again.
                mAllowedHosts.add(host.toLowerCase(Locale.ROOT));
                mPageHost = host;
            }
        }
        mWebView.loadUrl(url);
    }

    /**
     * Loads a page as it is, or runs a "javascript:" script in the page.
     */
    public void loadUrl(String urlOrScript) {
        // Same as loadPage: no common parameters are added.
        loadUrl(urlOrScript, false);
    }

    public void loadPage(String url) {
        loadUrl(url, false);
    }

    /**
     * Each setter takes effect for the next event or bridge call.
     */
    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void setBottomDialogListener(BaseListener listener) {
        this.bottomDialogListener = listener;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void setLogoutListener(LogoutListener listener) {
        this.logoutListener = listener;
    }

    public void setShowPreviewListener(PreviewListener listener) {
        this.previewListener = listener;
    }

    public void setShowQuestionIconListener(QuestionIconListener listener) {
        this.questionIconListener = listener;
    }

    public void setIsShowToolbarListener(ToolbarListener listener) {
        this.toolbarListener = listener;
    }

    public void setShowOpenGuardListener(OpenGuardListener listener) {
        this.openGuardListener = listener;
    }

    public void setPayListener(PayResultListener listener) {
        this.payListener = listener;
    }

    /**
     * What a page on a trusted host can call as window.android.&lt;method&gt;; each call that acts
     * runs on the main thread.
     */
    private class Bridge {

        @JavascriptInterface
        public void closePage() {
            // The check runs on the calling thread, before posting, against the host at the moment
            // of the call.
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.closePage();
                    }
                }
            });
        }

        @JavascriptInterface
        public void finishWithResult(final String info) {
            // The info string reaches the listener unchanged, on the main thread.
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.finishWithResult(info);
                    }
                }
            });
        }

        /**
         * The page passes a script for the screen to evaluate; the wrapper only relays it.
         */
        @JavascriptInterface
        public void runScript(final String script) {
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.evaluateScript(script);
                    }
                }
            });
        }

        @JavascriptInterface
        public void setShareIcon(final boolean show, final String title, final String message, final String link, final String image) {
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Nothing is stored here; the listener keeps the share fields for its icon.
                    if (bottomDialogListener != null) {
                        bottomDialogListener.setRightIcon(show, title, message, link, image);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final String title, final String message, final String link, final String image) {
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (bottomDialogListener != null) {
                        bottomDialogListener.showShareDialog(title, message, link, image);
                    }
                }
            });
        }

        @JavascriptInterface
        public void login() {
            // This only asks the screen; nothing is signed in here.
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loginListener != null) {
                        loginListener.onLoginRequest();
                    }
                }
            });
        }

        @JavascriptInterface
        public void logout() {
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The app-wide logout runs even when no LogoutListener is set; only closing
                    // the page depends on the listener.
                    CallbackRegistry.getInstance().logout();
                    if (logoutListener != null) {
                        logoutListener.closePage();
                    }
                }
            });
        }

        @JavascriptInterface
        public void previewGift(final String giftId) {
            // giftId is passed on as text, not parsed.
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (previewListener != null) {
                        previewListener.onPreviewGift(giftId);
                    }
                }
            });
        }

        @JavascriptInterface
        public void setQuestionIcon(final String url) {
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (questionIconListener != null) {
                        questionIconListener.onQuestionIconChanged(url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showToolbar(final boolean show) {
            if (!isTrustedPage()) return;
            // Calls are posted in the order they arrive, so with several calls the last one
            // decides the tool bar's state.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (toolbarListener != null) {
                        if (show) {
                            toolbarListener.showToolbar();
                        } else {
                            toolbarListener.hideToolbar();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public boolean isToolbarVisible() {
            // Answers on the bridge's thread rather than posting, because the page gets this
            // return value. It is false when the host is not allowed or no listener is set.
            return isTrustedPage() && toolbarListener != null && toolbarListener.isToolbarVisible();
        }

        @JavascriptInterface
        public void openGuard(final String url) {
            // The url comes from the page and is passed on unchanged for the listener to open.
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (openGuardListener != null) {
                        openGuardListener.onOpenGuard(url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void payResult(final String result) {
            // The result string is passed to the listener unchanged.
            if (!isTrustedPage()) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (payListener != null) {
                        payListener.onPayResult(result);
                    }
                }
            });
        }
    }
}
