/*
 * Sets up ImmersionBar on every start. It uses a status-bar placeholder view when hasStatusBarView
 * returns true, and otherwise a transparent status bar with dark text. Loading dialogs and
 * attach/detach go through DialogUtils, and onDestroy calls detach whether or not
 * registerImmersionListener was called.
 */
package com.quadario.libuikit;

import android.view.View;

import androidx.annotation.LayoutRes;

public class BaseStatusBarFragmentActivity extends LanguageActivity {

    public com.gyf.immersionbar.ImmersionBar immersionBar;

    private View statusBarView;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initImmersionBar();

    }

    public void initImmersionBar() {
        immersionBar = com.gyf.immersionbar.ImmersionBar.with(this);
        // False by default, which gives the transparent bar; a subclass that returns true must
        // include view_common_status_bar, or every start throws.
        if (hasStatusBarView()) {
            statusBarView = findViewById(R.id.view_common_status_bar);
            if (statusBarView == null) {
                throw new NullPointerException(getString(R.string.pl_libutil_toolbar_null_tip_text));
            }
            immersionBar.titleBar(statusBarView).statusBarDarkFont(true, 0.2f).init();
        } else {
            immersionBar.transparentStatusBar().statusBarDarkFont(true).init();
        }
    }

    protected boolean hasStatusBarView(){
        return false;
    }

    @Override
    protected void onDestroy() {
        // ImmersionBar releases itself when the activity is destroyed.
        immersionBar = null;
        unregisterImmersionListener();
        super.onDestroy();
    }

    public void showLoading() {
        DialogUtils.showLoading(this);
    }

    public void hideLoading() {
        DialogUtils.hideLoading(this);
    }

    protected void registerImmersionListener() {
        DialogUtils.attach(this);
    }

    protected void unregisterImmersionListener() {
        DialogUtils.detach(this);
    }
}
