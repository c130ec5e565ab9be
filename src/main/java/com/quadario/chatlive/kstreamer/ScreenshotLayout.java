/*
 * Fills its parent and inflates the screenshot layout into itself, lets a caller put a bitmap
 * behind the child rl_layout_bg, and renders itself into a Bitmap. takeScreenshot does its own
 * measure and layout, so it needs no parent pass. Set the background first so that the capture
 * includes it.
 */
package com.quadario.chatlive.kstreamer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import com.quadario.chatlive.stream.R;
import android.view.View;
import android.widget.RelativeLayout;

public class ScreenshotLayout extends RelativeLayout {

    public ScreenshotLayout(Context context) {
        this(context, null);
    }

    public ScreenshotLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenshotLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children here, which lets
        // setBackgroundBitmap find rl_layout_bg.
        inflate(context, R.layout.pl_libkstreamer_screenshot, this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    public void setBackgroundBitmap(Context context, Bitmap bitmap) {
        View view = findViewById(R.id.rl_layout_bg);
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * 截图
     *
     * @return 截图内容
     */
    public Bitmap takeScreenshot() {
        // An UNSPECIFIED spec of 0 lets the content report its own size, so the bitmap matches the
        // content rather than the screen.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // The cache holds what was drawn after this layout pass, and getDrawingCache returns that
        // view-owned bitmap.
        buildDrawingCache();
        return getDrawingCache();
    }
}
