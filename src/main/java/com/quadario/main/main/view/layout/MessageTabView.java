package com.quadario.main.main.view.layout;

import android.content.Context;

/**
 * The message (with the unread total) tab of the main screen.
 */
public class MessageTabView extends TabView {

    public MessageTabView(Context context) {
        super(context, TAB_MESSAGE);
    }
}
