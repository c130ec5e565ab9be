/*
 * A PkBattleLayout whose constructors all forward to the parent and whose only change is reporting
 * isOverlayMode as false.
 */
package com.quadario.chatlive.pk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 自己pk中的battleLayout
 */
public class PkLiveOwnLayout extends PkBattleLayout {

    public PkLiveOwnLayout(Context context) {
        super(context);
    }

    public PkLiveOwnLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PkLiveOwnLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public PkLiveOwnLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Returning false is the one behaviour this subclass sets; everything else comes from
     * PkBattleLayout.
     */
    @Override
    protected boolean isOverlayMode() {
        return false;
    }
}
