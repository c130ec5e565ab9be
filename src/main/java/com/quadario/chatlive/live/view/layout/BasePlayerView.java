/*
 * A thin subclass of PLVideoTextureView that adds no behaviour of its own; each of its three
 * constructors passes the context, attributes and style straight to the player view.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.pili.pldroid.player.widget.PLVideoTextureView;

public class BasePlayerView extends PLVideoTextureView {

    public BasePlayerView(Context context) {
        super(context);
    }

    public BasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
