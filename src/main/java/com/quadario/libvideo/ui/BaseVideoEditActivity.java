/*
 * Base activity for the video editing screens. It overrides the parent's immersion bar hooks to do
 * nothing and report false, and instead sets fullscreen system UI flags on its own window at every
 * onStart and on each dialog passed to setupDialogWindow. setContentView also hides the action bar
 * title and wires the iv_back view to onBackPressed. It keeps one loading dialog at a time in
 * loadingDialog, which showLoadingDialog replaces and dismissLoadingDialog hides.
 */
package com.quadario.libvideo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.quadario.libuikit.BaseActivity;
import com.quadario.libvideo.R;

import java.text.NumberFormat;

/**
 * 通用的Activity
 */

public class BaseVideoEditActivity extends BaseActivity {

    /**
     * Formats a fraction as a percentage for the current locale, for example 0.5 as 50% in an
     * English locale.
     */
    protected NumberFormat percentFormat = NumberFormat.getPercentInstance();
    @Nullable
    protected Dialog loadingDialog;
    /**
     * Intent extra key under which the input video path is read.
     */
    protected final  String filePathKey = "file_path";
    @Override
    public void initImmersionBar() {

    }

    @Override
    public boolean useImmersionBar() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }




    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ActionBar support = getSupportActionBar();
        if(support != null) {
            support.setDisplayShowTitleEnabled(false);
        }

        // findViewById returns null when the layout has no iv_back, and this call then throws
        // NullPointerException, so every layout set through here needs that id.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setImmersiveMode(getWindow());
    }


    @Nullable
    public TextView showLoadingText(String str) {
        loadingDialog = showLoadingDialog(BaseVideoEditActivity.this, str);
        TextView loadingTextView = null;
        if (loadingDialog != null && loadingDialog.getWindow() != null) {
            loadingTextView = loadingDialog.getWindow().findViewById(R.id.tipTextView);
        }
        if (loadingTextView != null) {
            loadingTextView.setGravity(Gravity.CENTER);
        }
        return loadingTextView;
    }



    @Nullable
    public Dialog showLoadingDialog(Context context, String msg) {
        try {
            // Dismisses any earlier loading dialog first so two never stack.
            dismissLoadingDialog();

            LayoutInflater inflater = LayoutInflater.from(context);
            View loadingView = inflater.inflate(com.quadario.libuikit.R.layout.pl_libutil_dialog_loading, null);
            LinearLayout layout = loadingView.findViewById(com.quadario.libuikit.R.id.dialog_view);
            TextView loadingTextView = loadingView.findViewById(com.quadario.libuikit.R.id.tipTextView);
            // A null or empty msg falls back to the default loading string.
            loadingTextView.setText(TextUtils.isEmpty(msg) ? context.getString(com.quadario.libuikit.R.string.loading) : msg);
            loadingDialog = new Dialog(context, com.quadario.libuikit.R.style.pl_libutil_loading_dialog);
            setupDialogWindow(loadingDialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch closes it, so it stays up until
            // dismissLoadingDialog is called.
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On an exception the field keeps whatever it held when the exception was thrown, so the
        // returned dialog can be the earlier dismissed one or a new one that was not shown.
        return loadingDialog;
    }

    /**
     * 设置全屏模式, 隐藏状态栏, 布局延伸到状态栏区域
     */
    public void setImmersiveMode(Window window) {
        // setSystemUiVisibility replaces the whole flag set, so any other visibility flags on the
        // window are cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void setupDialogWindow(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            setImmersiveMode(dialogWindow);
        }
    }


    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
