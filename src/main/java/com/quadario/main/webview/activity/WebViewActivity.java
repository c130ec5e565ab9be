/*
 * Hosts a WebViewWrapper page reached through the router path and acts as the listener for each
 * WebViewWrapper callback interface it implements, turning page requests into toolbar changes,
 * share dialogs, gift previews, login requests and navigation. onCreate reads the url and
 * addCommonParams extras, loads the page, then registers this activity with the wrapper for each
 * listener. Toolbar views are looked up in the overridden setContentView, so they exist before any
 * callback arrives. The subtitle view is shared by gift preview and back navigation, and giftShown
 * records whether a preview animation is on screen so back navigation can hide its overlay.
 */
package com.quadario.main.webview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.CallbackManager;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.chatlive.webview.WebViewWrapper;
import com.quadario.libgift.animator.CanvasTextureView;
import com.quadario.libgift.animator.GiftAnimationListener;
import com.quadario.libshare.view.share.BottomShareDialog;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;

@Route(path = "/both_live_main/WebView_activity")
public class WebViewActivity extends BaseActivity implements WebViewWrapper.BaseListener, WebViewWrapper.LoginListener, WebViewWrapper.WebViewListener, WebViewWrapper.PreviewListener, WebViewWrapper.QuestionIconListener, WebViewWrapper.LogoutListener, WebViewWrapper.ToolbarListener, WebViewWrapper.OpenGuardListener {

    private WebViewWrapper webViewWrapper;
    private WebView webView;
    private boolean addCommonParams;
    private String url;
    private ImageView rightIconView;
    private ImageView questionIconView;
    private CallbackManager callbackManager;
    private TextView subtitleView;
    private View bgView;
    private CanvasTextureView animationView;
    private boolean giftShown = false;
    private boolean toolbarVisible = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pl_libsetting_activity_webview);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // Defaults to true when the extra is absent; the same flag is reused later when the
        // question icon loads its own URL.
        addCommonParams = intent.getBooleanExtra("addCommonParams", true);
        // The toolbar shows the raw URL until the page reports a title through onTitleChanged.
        setToolbarTitle(url);
        webViewWrapper = findViewById(R.id.wvw_webview);
        // The inner WebView is kept so onBackPressed can ask it about history directly.
        webView = webViewWrapper.getmWebView();
        webViewWrapper.loadUrl(url, addCommonParams);
        webViewWrapper.setListener(this);
        webViewWrapper.setLoginListener(this);
        // Shared by the share dialog and onActivityResult, so share results come back through this
        // one manager.
        callbackManager = CallbackManager.Factory.create();
        webViewWrapper.setBottomDialogListener(this);
        webViewWrapper.setShowPreviewListener(this);
        webViewWrapper.setShowQuestionIconListener(this);
        webViewWrapper.setLogoutListener(this);
        webViewWrapper.setIsShowToolbarListener(this);
        webViewWrapper.setShowOpenGuardListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The lookups must follow super.setContentView; before the layout is inflated findViewById
        // has nothing to find.
        super.setContentView(layoutResID);

        rightIconView = findViewById(R.id.app_common_tv_toolbar_right_icon);
        questionIconView = findViewById(R.id.app_common_tv_toolbar_question_right_icon);
        subtitleView = findViewById(R.id.app_common_tv_toolbar_subtitle);
        bgView = findViewById(R.id.view_bg);
        animationView = findViewById(R.id.animation_container);
    }

    @Override
    public void setRightIcon(final boolean show, final String title, final String message, final String link, final String image) {
        if (show) {
            // Gives the subtitle a 15dp right inset while the share icon is visible.
            subtitleView.setPadding(0, 0, DisplayUtils2.dipToPx(this, 15), 0);
            rightIconView.setVisibility(View.VISIBLE);
            // The click handler captures this call's share fields, so a later call with show true
            // replaces them.
            rightIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog(title, message, link, image);
                }
            });
        } else {
            rightIconView.setVisibility(View.GONE);
            rightIconView.setOnClickListener(null);
        }
    }

    @Override
    public void closePage() {
        // Skips finish when the activity is already finishing, so repeated close requests from the
        // page do nothing more.
        if (!this.isFinishing()) {
            finish();
        }
    }

    @Override
    public void evaluateScript(String script) {
        if (webViewWrapper != null) {
            webViewWrapper.loadUrl(script);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        setToolbarTitle(title);
        // After every title change the page's androidShow function is invoked with an empty
        // string.
        webViewWrapper.loadUrl("javascript:androidShow('')");
    }

    @Override
    public void finishWithResult(String info) {
        Intent intent = new Intent();
        intent.putExtra("info", info);
        // The caller receives result code 1002 with the page's string under the "info" extra.
        setResult(1002, intent);
        finish();
    }

    @Override
    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10010 is forwarded to the Facebook callback manager; every other
        // result stops at the superclass.
        if(10010 == requestCode) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showShareDialog(final String title, final String message, final String link, final String image) {
        // Both share listener callbacks are empty, so nothing here reacts to a share finishing.
        BottomShareDialog.Builder builder = new BottomShareDialog.Builder(this);
        builder.setListener(new BottomShareDialog.Builder.OnShareListener() {
            @Override
            public void onShared(String msg) {

            }

            @Override
            public void onShareFinished() {

            }
        }).showBasic(title, message, link, image, callbackManager).show();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // On every resume, including the first one right after onCreate, the page's tapgoldx and
        // tapReload functions are called.
        webViewWrapper.loadUrl("javascript:tapgoldx('')");
        webViewWrapper.loadUrl("javascript:tapReload('')");
        // Paired with stopAnimation in onStop, so a preview halted in the background resumes when
        // the activity returns.
        animationView.resumeAnimation();
    }

    @Override
    protected void onStop() {

        super.onStop();
        animationView.stopAnimation();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own history; the activity finishes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            // Hides the preview animation and its backdrop only while onAnimationStart has fired
            // and onAnimationEnd has not.
            if (giftShown) {
                animationView.setVisibility(View.GONE);
                bgView.setVisibility(View.GONE);
            }
            // Resets the subtitle left by onPreviewGift: hidden, empty, not clickable, and padding
            // back to 0 left and 15dp right, undoing the preview's 10dp left inset.
            subtitleView.setVisibility(View.INVISIBLE);
            subtitleView.setText("");
            subtitleView.setPadding(0, 0, DisplayUtils2.dipToPx(this, 15), 0);
            subtitleView.setOnClickListener(null);
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onPreviewGift(final String giftId) {
        // An empty or null gift id clears the subtitle text and click action but leaves its
        // visibility and padding unchanged.
        if (TextUtils.isEmpty(giftId)) {
            subtitleView.setText("");
            subtitleView.setOnClickListener(null);
            return;
        }
        // Preview mode uses 10dp left and 15dp right padding, unlike the 0 left used elsewhere.
        subtitleView.setPadding(DisplayUtils2.dipToPx(this, 10), 0, DisplayUtils2.dipToPx(this, 15), 0);
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(getResources().getString(R.string.pl_libsetting_preview));
        subtitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays only when the session reports a non-empty local file path for the gift;
                // otherwise a toast reports the preview error.
                if (!TextUtils.isEmpty(UserSessionManager.getInstance().getSessionInitializer().getGiftFilePath(giftId))) {
                    RoomGift g = new RoomGift();
                    g.giftid = giftId;
                    animationView.setVisibility(View.VISIBLE);
                    // Plays the gift once; onAnimationStart shows the backdrop and sets giftShown,
                    // onAnimationEnd hides it and clears the flag.
                    animationView.play(g, 1, new GiftAnimationListener() {
                        @Override
                        public void onAnimationStart(RoomGift g) {
                            bgView.setVisibility(View.VISIBLE);
                            giftShown = true;
                        }

                        @Override
                        public void onAnimationEnd(String giftId) {
                            bgView.setVisibility(View.GONE);
                            giftShown = false;
                        }
                    });
                } else {
                    Toast.makeText(WebViewActivity.this, getResources().getString(R.string.pl_libsetting_preview_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onQuestionIconChanged(final String url) {
        // A non-empty URL shows the question icon; a click loads that URL with the activity's
        // addCommonParams flag, then hides the icon and drops its handler, so each icon shown
        // works once.
        if (!TextUtils.isEmpty(url)) {
            subtitleView.setPadding(0, 0, DisplayUtils2.dipToPx(this, 15), 0);
            questionIconView.setVisibility(View.VISIBLE);
            questionIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webViewWrapper.loadUrl(url, addCommonParams);
                    questionIconView.setVisibility(View.GONE);
                    questionIconView.setOnClickListener(null);
                }
            });
        } else {
            questionIconView.setVisibility(View.GONE);
            questionIconView.setOnClickListener(null);
        }
    }

    @Override
    public void onLoginRequest() {
        // Login is delegated to the app-wide callback registry; this activity does not observe the
        // outcome.
        CallbackRegistry.getInstance().requestLogin();
    }

    @Override
    public void showToolbar() {
        // toolbarVisible mirrors the title bar state so the page can query it through
        // isToolbarVisible.
        toolbarVisible = true;
        showTitleBar();
    }

    @Override
    public void hideToolbar() {
        hideTitleBar();
        toolbarVisible = false;
    }

    @Override
    public void onOpenGuard(String url) {
        // Guard opening is passed to AppRouter with the page-supplied URL unchanged.
        AppRouter.openGuard(url);
    }
}
