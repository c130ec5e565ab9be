/*
 * Image view that shows an icon for one of three string states: not open, VIP or SVIP. Each public
 * setter stores the new state only when it differs from the current one, then calls refreshIcon.
 * refreshIcon also runs on every attach. VIP and SVIP icons go through applyIcon, which skips the
 * image while detached; the stored state is reapplied once the view is attached.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.StringUtils;

public class VipNamePlate extends AppCompatImageView {

    /**
     * The state is always one of the three constants below, and starts as not open, so no icon
     * shows until a setter is called.
     */
    private String state = STATE_NOT_OPEN;

    private AnimationDrawable animation;

    // VIP icons are only applied while the view is attached to a window
    private boolean attached = false;

    public VipNamePlate(Context context) {
        this(context, null);
    }

    public VipNamePlate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipNamePlate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Reapplies the stored state. For example, setVipState() called while detached stores
        // VIP_STATE without an image, and this call then sets vip_icon.
        refreshIcon();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        super.onDetachedFromWindow();
        attached = false;
    }

    private void refreshIcon() {
        switch (state) {
            case STATE_NOT_OPEN:
                // The transparent image is set directly, so clearing the icon works even while
                // detached.
                setImageResource(R.drawable.transparent);
                break;
            case STATE_VIP:
                applyIcon(R.drawable.vip_icon);
                break;
            case STATE_SVIP:
                applyIcon(R.drawable.svip_icon);
                break;
        }
    }

    private final static String STATE_NOT_OPEN = "VIP_NOT_OPEN";

    public void resetToNotOpen() {
        // The comparison skips redundant refreshes, so calling resetToNotOpen repeatedly leaves
        // the image untouched.
        if (!StringUtils.equals((CharSequence) state, (CharSequence) STATE_NOT_OPEN)) {
            state = STATE_NOT_OPEN;
            refreshIcon();
        }
    }

    private final static String STATE_VIP = "VIP_STATE";

    private void applyIcon(@DrawableRes int resId) {
        if (attached) {
            setImageResource(resId);
        }
    }

    public void setVipState() {
        if (!StringUtils.equals((CharSequence) state, (CharSequence) STATE_VIP)) {
            state = STATE_VIP;
            refreshIcon();
        }
    }

    private final static String STATE_SVIP = "SVIP_STATE";

    public void setSvipState() {
        if (!StringUtils.equals((CharSequence) state, (CharSequence) STATE_SVIP)) {
            state = STATE_SVIP;
            refreshIcon();
        }
    }

}
