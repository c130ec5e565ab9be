/*
 * Builds a vertical item in code: a 56 dp square icon with 2 dp padding, above a centred
 * single-line name. Selection is shown by the icon's background colour, which shows through the
 * padding as a frame, and by the name's colour. Every item starts unselected, and the caller
 * switches the look with setSelectedState and setUnselectedState.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One beauty filter in the filter list: its sample picture over its name. The selected filter's
 * picture is framed and its name highlighted.
 */
public class FilterItemView extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#FF4C8B");

    private final ImageView iconView;
    private final TextView nameView;

    public FilterItemView(Context context) {
        // Delegates so that both constructors build the same children.
        this(context, null);
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        // dp are converted to pixels by screen density. At density 3, 56 dp is 168 px and 2 dp is
        // 6 px.
        int size = (int) (56 * density);
        int padding = (int) (2 * density);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setPadding(padding, padding, padding, padding);
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts with the unselected look: a transparent frame and a white name.
        setUnselectedState();
    }

    public void setItemText(String text) {
        nameView.setText(text);
    }

    public void setItemIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setSelectedState() {
        iconView.setBackgroundColor(SELECTED_COLOR);
        nameView.setTextColor(SELECTED_COLOR);
    }

    public void setUnselectedState() {
        iconView.setBackgroundColor(Color.TRANSPARENT);
        nameView.setTextColor(Color.WHITE);
    }
}
