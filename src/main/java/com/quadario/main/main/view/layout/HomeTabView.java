package com.quadario.main.main.view.layout;

import android.content.Context;

/**
 * The encounter tab of the main screen.
 */
public class HomeTabView extends TabView {

    public HomeTabView(Context context) {
        super(context, TAB_ENCOUNTER);
    }
}
