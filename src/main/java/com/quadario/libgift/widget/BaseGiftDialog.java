package com.quadario.libgift.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Bottom dialog of the gift module. The constructor sets the content from getLayoutId and the
 * window animation from getAnimStyle (onInit), so a subclass may look its views up in its own
 * constructor (init). Work that needs the window to be created goes in onCreate(), which runs on
 * the first show.
 */
public abstract class BaseGiftDialog extends Dialog {

    protected Context context;

    public BaseGiftDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        onInit();
    }

    /**
     * Sets the layout, the window width and animation, and whether a touch outside closes the
     * dialog. The layout is inflated with the context given (the activity), so its views find
     * the activity's view models.
     */
    public void onInit() {
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (getAnimStyle() != 0) {
                window.setWindowAnimations(getAnimStyle());
            }
        }
        setCanceledOnTouchOutside(isTouchOutsideEnabled());
    }

    /**
     * Called by a subclass from its constructor, once its own fields are set.
     */
    public void init() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
    }

    /**
     * Runs once, on the first show.
     */
    public void onCreate() {
    }

    /**
     * Runs before every show.
     */
    public void onPreShow() {
    }

    @Override
    public void show() {
        onPreShow();
        super.show();
    }

    /**
     * true: the back key closes the dialog even when it is not cancelable.
     */
    public boolean consumeBackKey() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (consumeBackKey()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    public boolean isTouchOutsideEnabled() {
        return false;
    }

    public abstract int getLayoutId();

    /**
     * Window animation style, 0 for none.
     */
    public int getAnimStyle() {
        return 0;
    }
}
