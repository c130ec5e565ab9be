/* Stand-in for NewbieGuide (com.app.hubert.guide): shows a guide's pages over the activity's content and removes them. */
package com.app.hubert.guide.core;

import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Each page is a full-size overlay added to the activity's content view. Unless alwaysShow is set,
 * a label is shown only once (remembered in the "NewbieGuide" shared preferences).
 */
public class Controller {

    private final Builder builder;
    private FrameLayout current;
    private int index = -1;

    Controller(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        if (current != null || builder.pages.isEmpty()) {
            return;
        }
        SharedPreferences prefs = builder.activity.getSharedPreferences("NewbieGuide", 0);
        if (!builder.alwaysShow && builder.label != null && prefs.getInt(builder.label, 0) > 0) {
            return;
        }
        // With a null label, the once-only check and the counter are skipped, so such a guide
        // shows on every call. NewbieGuide itself requires a label and throws when it is missing.
        if (builder.label != null) {
            prefs.edit().putInt(builder.label, prefs.getInt(builder.label, 0) + 1).apply();
        }
        index = -1;
        if (builder.listener != null) {
            builder.listener.onShowed(this);
        }
        showNextPage();
    }

    private void showNextPage() {
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        if (current != null) {
            content.removeView(current);
            current = null;
        }
        index++;
        if (index >= builder.pages.size()) {
            index = -1;
            if (builder.listener != null) {
                builder.listener.onRemoved(this);
            }
            return;
        }
        current = builder.pages.get(index).createView(builder.activity, new Runnable() {
            @Override
            public void run() {
                showNextPage();
            }
        });
        content.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (current == null) {
            return;
        }
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        content.removeView(current);
        current = null;
        index = -1;
        if (builder.listener != null) {
            builder.listener.onRemoved(this);
        }
    }
}
