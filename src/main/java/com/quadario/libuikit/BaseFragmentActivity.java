/*
 * Wires a shared toolbar and status-bar area into the layout a subclass sets. setContentView finds
 * the toolbar, title, subtitle and shadow views by fixed ids and fills the title from the activity
 * title. onStart then requires the status-bar view, applies ImmersionBar to it, and shows or hides
 * the toolbar, shadow and back icon according to four overridable flags. onStart reads the toolbar
 * fields filled in setContentView, so the content view must be set before the activity starts.
 */
package com.quadario.libuikit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.util.InputMethodUtils;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Replaced with a new builder on every onStart and set to null in onDestroy.
     */
    public com.gyf.immersionbar.ImmersionBar immersionBar;

    private View statusBarView;

    private TextView toolbarTitle;

    private TextView toolbarSubtitle;

    private Toolbar toolbar;

    private View toolbarShadow;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // When the layout has no toolbar, the other toolbar fields stay unset and onStart stops
        // right after the immersion setup.
        toolbar = findViewById(R.id.app_common_toolbar_layout);
        if (toolbar == null) {
            return;
        }
        toolbarTitle = findViewById(R.id.app_common_tv_toolbar_title);
        toolbarSubtitle = findViewById(R.id.app_common_tv_toolbar_subtitle);
        toolbarShadow = findViewById(R.id.toolbar_shadow);

        if (toolbarTitle == null) {
            return;
        }
        toolbarTitle.setText(getTitle());

        initToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        statusBarView = findViewById(R.id.view_common_status_bar);
        if (statusBarView == null) {
            // Unlike the toolbar, the status-bar view is required: a layout without it makes every
            // start fail with this exception.
            throw new NullPointerException(getString(R.string.pl_libutil_toolbar_null_tip_text));
        }
        initImmersionBar();
        if (getToolbar() == null) {
            return;
        }
        // onStart runs each time the activity comes back to the foreground, so the flags are
        // applied again on every start; visibility is written only when it differs from the wanted
        // state.
        if (isToolbarVisible()) {
            if (toolbar.getVisibility() != View.VISIBLE) {
                toolbar.setVisibility(View.VISIBLE);
            }
        } else {
            if (toolbar.getVisibility() != View.GONE) {
                toolbar.setVisibility(View.GONE);
            }
        }
        if (isShadowVisible()) {
            if (toolbarShadow != null && toolbarShadow.getVisibility() != View.VISIBLE) {
                toolbarShadow.setVisibility(View.VISIBLE);
            }
        } else {
            if (toolbarShadow != null && toolbarShadow.getVisibility() != View.GONE) {
                toolbarShadow.setVisibility(View.GONE);
            }
        }
        if (isBackIconEnabled()) {
            showBackIcon();
        } else {
            hideBackIcon();
        }

    }


    private void hideBackIcon() {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        // Clearing both the icon and the listener removes the navigation button entirely rather
        // than leaving a blank, clickable area.
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(null);
    }

    private void showBackIcon() {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(R.drawable.pl_libutil_common_back_icon);
        // When clicks are disabled the icon is still shown, but no click listener is attached
        // here.
        if (isBackClickDisabled()) {
            return;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is closed first so it is not left open while going back.
                InputMethodUtils.hideKeyboard(BaseFragmentActivity.this);
                onBackPressed();
            }
        });
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void initImmersionBar() {
        immersionBar = com.gyf.immersionbar.ImmersionBar.with(this);
        // The status-bar view is passed to titleBar so ImmersionBar can size it to the status bar,
        // and dark status-bar text is requested.
        immersionBar.titleBar(statusBarView).statusBarDarkFont(true, 0.2f).init();
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    public TextView getToolbarSubtitle() {
        return toolbarSubtitle;
    }

    /**
     * Null-checked because the title view is optional in the layout; without it the call does
     * nothing.
     */
    public void setToolbarTitle(CharSequence title) {
        if (toolbarTitle == null) {
            return;
        }
        toolbarTitle.setText(title);
    }

    @Override
    protected void onDestroy() {
        // ImmersionBar releases itself when the activity is destroyed.
        immersionBar = null;
        super.onDestroy();
    }

    private void initToolbar() {
    }

    /**
     * 默认为true 代表展示回退按钮
     */
    public boolean isBackIconEnabled() {
        return true;
    }

    /**
     * 默认为true 代表 标题栏存在
     */
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * 默认为false 代表按钮可点击
     */
    public boolean isBackClickDisabled() {
        return false;
    }

    /**
     * 默认为true 代表 标题栏阴影存在
     */
    public boolean isShadowVisible() {
        return true;
    }
}
