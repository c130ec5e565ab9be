package com.quadario.main.user.view.layout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Tells the app bar's state with each offset: EXPANDED at offset 0, COLLAPSED once the whole
 * scroll range is used, IDLE in between. EXPANDED and COLLAPSED are told once when reached;
 * IDLE is told with every offset, so a listener can follow the scroll.
 */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private AppBarState currentState;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        AppBarState state;
        if (verticalOffset == 0) {
            state = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = AppBarState.COLLAPSED;
        } else {
            state = AppBarState.IDLE;
        }
        if (state == AppBarState.IDLE || state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state, verticalOffset);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset);
}
