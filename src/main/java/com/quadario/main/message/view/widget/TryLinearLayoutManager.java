package com.quadario.main.message.view.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for the chat, whose list changes from several sources at once: a layout
 * pass that meets an inconsistent adapter (RecyclerView's IndexOutOfBoundsException) is dropped
 * instead of crashing; the next pass lays the list out again.
 */
public class TryLinearLayoutManager extends LinearLayoutManager {

    public TryLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("TryLinearLayoutManager", "onLayoutChildren", e);
        }
    }
}
