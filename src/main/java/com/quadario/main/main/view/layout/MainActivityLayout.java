/*
 * Wraps the main activity's layout in a FrameLayout by inflating R.layout.zj_libmain_activity_main
 * into itself when constructed, from code or from XML.
 */
package com.quadario.main.main.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quadario.main.R;

public class MainActivityLayout extends FrameLayout {

    public MainActivityLayout(Context context) {
        this(context, null);
    }

    public MainActivityLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainActivityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated views as children of this FrameLayout.
        View.inflate(getContext(), R.layout.zj_libmain_activity_main, this);
    }
}
