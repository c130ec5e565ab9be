package com.quadario.chatlive.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The host's PK match area over the stream. While it shows a page, a back press closes it instead
 * of leaving the stream.
 */
public class PKMatchLayout extends RelativeLayout {

    public PKMatchLayout(Context context) {
        super(context);
    }

    public PKMatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PKMatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true when the back press was used to close a page shown here.
     */
    public boolean handleBackPressed() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == VISIBLE) {
                getChildAt(i).setVisibility(GONE);
                return true;
            }
        }
        return false;
    }
}
