package com.quadario.main.main.view.layout;

import android.content.Context;

/**
 * The discover tab of the main screen.
 */
public class DiscoverTabView extends TabView {

    public DiscoverTabView(Context context) {
        super(context, TAB_DISCOVER);
    }
}
