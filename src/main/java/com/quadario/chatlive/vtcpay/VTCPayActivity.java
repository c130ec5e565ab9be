/*
 * Loads a VTC payment page from the "web_url" extra into a WebViewWrapper and registers itself to
 * receive the payment result. When the wrapper reports a result, it goes back to the caller as the
 * "info" extra with result code 1003, and the activity finishes.
 */
package com.quadario.chatlive.vtcpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.libpay.R;
import com.quadario.chatlive.webview.WebViewWrapper;
import com.quadario.libuikit.BaseActivity;

@Route(path = "/both_live_pay/vtc_Activity")
public class VTCPayActivity extends BaseActivity implements WebViewWrapper.PayResultListener {
    private static final String TAG = "vtcActivity";

    public static final String EXTRA_WEB_URL = "web_url";

    private String webUrl;

    WebViewWrapper webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpay_paypal_activity);

        webUrl = getIntent().getStringExtra(EXTRA_WEB_URL);
        setToolbarTitle((CharSequence) "VTC");

        webView = findViewById(R.id.web_paypal);
        webView.loadPage(webUrl);

        webView.setPayListener(this);

    }

    @Override
    public void onPayResult(String payResult) {
        Intent intent = new Intent();
        intent.putExtra("info", payResult);
        // Callers detect this path by the fixed result code 1003, not by RESULT_OK.
        setResult(1003, intent);
        finish();
    }

}
