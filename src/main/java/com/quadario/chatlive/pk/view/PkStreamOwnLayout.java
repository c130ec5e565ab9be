/*
 * A PkBattleLayout variant that forwards every constructor unchanged and differs only in returning
 * true from isOverlayMode.
 */
package com.quadario.chatlive.pk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class PkStreamOwnLayout extends PkBattleLayout {

    public PkStreamOwnLayout(Context context) {
        super(context);
    }

    public PkStreamOwnLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PkStreamOwnLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkStreamOwnLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * PkBattleLayout can query this flag; this subclass always reports overlay mode.
     */
    @Override
    protected boolean isOverlayMode() {
        return true;
    }

}
