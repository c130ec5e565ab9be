/*
 * Marked deprecated. This RelativeLayout only inflates one fixed layout resource into itself when
 * it is built, and adds no behavior of its own.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quadario.chatlive.stream.R;

@Deprecated
public class InteractionCommonLayout extends RelativeLayout {

    public InteractionCommonLayout(Context context) {
        this(context, null);
    }

    public InteractionCommonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here with null attributes and a zero default style. The
     * inflation therefore runs exactly once, whichever constructor is used.
     */
    public InteractionCommonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.pl_stream_layout_intercation_common, this);

    }
}
