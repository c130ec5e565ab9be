package com.quadario.main.main.view.layout;

import android.content.Context;

/**
 * The live tab of the main screen.
 */
public class LiveTabView extends TabView {

    public LiveTabView(Context context) {
        super(context, TAB_LIVE);
    }
}
