package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The room's title bar: one line of text that scrolls when it is too long. Subclasses fetch their
 * view model in initViewModel, before initView, and call setTitel as the title arrives.
 */
public class BaseTitleLayout extends FrameLayout {

    protected TextView titleView;

    public BaseTitleLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        initViewModel(context);
        initView(context);
    }

    public void initViewModel(Context context) {
    }

    public void initView(Context context) {
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setSelected(true);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setVisibility(GONE);
    }

    /**
     * Shows the title; an empty one hides the bar.
     */
    public void setTitel(String title) {
        titleView.setText(title);
        setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }
}
