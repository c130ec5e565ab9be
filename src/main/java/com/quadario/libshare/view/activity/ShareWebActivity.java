/*
 * Loads a Facebook sharer page for the link passed in the "sUrl" extra inside an embedded web
 * view, and shows each page title the web view reports in the activity's title bar. When the
 * "preview_share" extra is true, closing the activity returns RESULT_OK to the caller.
 */
package com.quadario.libshare.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quadario.chatlive.webview.WebViewWrapper;
import com.quadario.libshare.R;
import com.quadario.libuikit.BaseActivity;

/**
 * 分享web的activity
 * 现在只用于facebook
 */
public class ShareWebActivity extends BaseActivity implements WebViewWrapper.WebViewListener {
    private boolean previewShare;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pl_libshare_activity_webview);
        Intent intent = getIntent();
        // The value is encoded before it is appended to the sharer address.
        String sUrl = android.net.Uri.encode(intent.getStringExtra("sUrl"));
        previewShare = intent.getBooleanExtra("preview_share", false);
        WebViewWrapper wrapper = findViewById(R.id. wvw_webview);
        wrapper.loadUrl("https://www.facebook.com/sharer/sharer.php?u=" + sUrl);
        wrapper.setListener(this);
    }

    @Override
    public void onTitleReceived(String title) {
        setTitleText(title);
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish() for the caller to receive it. Without the
        // preview flag, no result is set and the caller gets the default cancelled result.
        if (previewShare) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void onPageUrlChanged(String url) {

    }
}
