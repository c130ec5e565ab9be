package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The panel the live room's drawer slides in from the right. It holds the views its layout gives
 * it and swallows touches, so taps on the open panel do not reach the room below.
 */
public class LiveRightMenuLayout extends RelativeLayout {

    public LiveRightMenuLayout(Context context) {
        super(context);
        init();
    }

    public LiveRightMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveRightMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
    }
}
