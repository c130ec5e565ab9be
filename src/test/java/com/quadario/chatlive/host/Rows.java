package com.quadario.chatlive.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** For the jobs' tests: a list's rows as laid out on screen, the RecyclerView's child views with a measured height. */
public final class Rows {

    private Rows() {
    }

    /** The laid-out rows of the list, in screen order. */
    public static List<View> of(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getMeasuredHeight() > 0) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The laid-out rows holding a shown text reading text. */
    public static List<View> reading(RecyclerView list, String text) {
        List<View> rows = new ArrayList<>();
        for (View row : of(list)) {
            if (shows(row, text)) rows.add(row);
        }
        return rows;
    }

    /** The laid-out row holding a shown text reading text, or null. */
    public static View row(RecyclerView list, String text) {
        List<View> rows = reading(list, text);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Scrolls the list from its top, a screen at a time as a user drags it, to the laid-out row reading text; null when none. */
    public static View scrollTo(RecyclerView list, String text) {
        list.scrollBy(0, -Integer.MAX_VALUE / 2);
        for (int step = 0; step < 50; step++) {
            View row = row(list, text);
            if (row != null || !list.canScrollVertically(1)) return row;
            list.scrollBy(0, list.getHeight());
        }
        return null;
    }

    /** Whether the view is, or holds, a shown text reading text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
