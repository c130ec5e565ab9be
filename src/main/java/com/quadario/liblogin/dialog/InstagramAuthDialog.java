/*
 * Full-screen dialog that runs an Instagram authorization page in a WebView and hands the token
 * found in a redirect URL to an InstagramAuthHelper. The constructor inflates the layout,
 * configures the WebView, adds a title bar and sets the progress drawable. setAuthHelper must be
 * called before show(), because show() loads the helper's auth URL and every navigation asks the
 * helper to parse the URL. Once a URL yields a non-empty token, the helper is notified and the
 * dialog is cancelled. The title bar's back button walks the WebView history, and its close button
 * clears cookies before dismissing.
 */
package com.quadario.liblogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quadario.liblogin.R;
import com.quadario.liblogin.InstagramAuthHelper;

import java.net.MalformedURLException;

public class InstagramAuthDialog extends Dialog {

    public interface TitleViewFactory {
        View createTitleView(ViewGroup mainLayout, View.OnClickListener backListener, View.OnClickListener closeListener);
    }

    private ViewGroup mainLayout;

    private View titleView;

    private WebView webView;

    private ProgressBar progressBar;

    /**
     * show() and handleRedirectUrl() read this with no null check.
     */
    protected InstagramAuthHelper authHelper;

    public InstagramAuthDialog(@NonNull Context context) {
        this(context, R.style.Theme_Dialog_Instagram);
    }

    public InstagramAuthDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_instagram_auth);
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mainLayout = findViewById(R.id.layout_auth_main);
        webView = findViewById(R.id.wb_dialog_instagram);
        progressBar = findViewById(R.id.pb_dialog_instagram);
        initialize(context);
    }


    private void initialize(Context context) {
        setup();
        addTitleBar();
        setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_horizontal));
    }

    public InstagramAuthDialog setup() {
        initWebView();
        return this;
    }

    public InstagramAuthDialog setAuthHelper(InstagramAuthHelper helper) {
        this.authHelper = helper;
        return this;
    }

    public InstagramAuthDialog addTitleBar() {
        // Removes any earlier title bar, so repeated calls replace it instead of stacking copies.
        if (titleView != null) {
            mainLayout.removeView(titleView);
        }
        View newTitleView = LayoutInflater.from(getContext()).inflate(R.layout.view_title, mainLayout, false);
        View backView = newTitleView.findViewById(R.id.iv_title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so it steps back through page history before
                // closing.
                onBackPressed();
            }
        });
        TextView titleTextView = newTitleView.findViewById(R.id.tv_view_title);
        titleTextView.setText("Instagram");

        View closeView = newTitleView.findViewById(R.id.iv_title_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CookieManager is app-wide, so this clears stored cookies for every later WebView
                // load in the app, not just this dialog.
                clearCookies();
                dismiss();
            }
        });

        if (newTitleView != null) {
            titleView = newTitleView;
            // Index 0 places the title bar before the WebView in the main layout.
            mainLayout.addView(titleView, 0);
        }
        return this;
    }

    public InstagramAuthDialog setProgressDrawable(Drawable drawable) {
        progressBar.setProgressDrawable(drawable);
        return this;
    }

    public void clearCookies() {
        // Creates the CookieSyncManager instance before using CookieManager, then removes both
        // session and persistent cookies.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    protected void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Values below 100 show the bar at that value (40 shows 40); 100 hides it.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Each navigation is checked for a token first and then loaded in this same
                // WebView; returning true tells the WebView this method handled the load.
                handleRedirectUrl(url);
                webView.loadUrl(url);
                return true;
            }
        });
    }

    protected void handleRedirectUrl(String url) {
        try {
            // A null or empty token leaves the dialog open; a malformed URL is only logged.
            String token = authHelper.getTokenFromUrl(url);
            if (!TextUtils.isEmpty(token)) {
                authHelper.onTokenReceived(token);
                super.cancel();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        // Loading after super.show() restarts the auth page each time the dialog is shown.
        webView.loadUrl(authHelper.getAuthUrl());
    }

    @Override
    public void onBackPressed() {
        // At the first page there is no history, so Dialog's default back handling runs.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
