/*
 * Scroll container built on LockableScrollView whose content is always pl_live_layout_video_fix.
 * The one- and two-argument constructors chain to the three-argument one, which inflates that
 * layout into this view.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.LockableScrollView;

public class VideoFixLayout extends LockableScrollView {

    public VideoFixLayout(Context context) {
        this(context, null);
    }

    public VideoFixLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFixLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateVideo(context);
    }

    private void inflateVideo(Context context) {
        inflate(context, R.layout.pl_live_layout_video_fix, this);
    }
}
