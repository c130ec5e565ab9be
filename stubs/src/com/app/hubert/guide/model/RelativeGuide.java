/* Stand-in for NewbieGuide (com.app.hubert.guide): a layout placed beside a highlight, on the side its gravity names. */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;

/**
 * gravity is Gravity.LEFT, RIGHT, TOP or BOTTOM of the highlight; padding is the gap to the
 * highlight; offset shifts the layout along the highlight's edge (x for TOP/BOTTOM, y for LEFT/RIGHT).
 */
public class RelativeGuide {

    final int layout;
    final int gravity;
    final int padding;
    final int offset;

    public RelativeGuide(int layout, int gravity, int padding) {
        this(layout, gravity, padding, 0);
    }

    public RelativeGuide(int layout, int gravity, int padding, int offset) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
        this.offset = offset;
    }

    /** Top-left corner for a guide view of the given size beside the highlight. */
    float[] position(RectF highlight, int width, int height) {
        switch (gravity) {
            case Gravity.LEFT:
                return new float[]{highlight.left - padding - width, highlight.top + offset};
            case Gravity.RIGHT:
                return new float[]{highlight.right + padding, highlight.top + offset};
            case Gravity.TOP:
                return new float[]{highlight.left + offset, highlight.top - padding - height};
            default:
                return new float[]{highlight.left + offset, highlight.bottom + padding};
        }
    }
}
