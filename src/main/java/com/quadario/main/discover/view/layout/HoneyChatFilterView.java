/*
 * Horizontal RecyclerView of filter names whose first item is ALL_FILTER. The view and
 * HoneyChatFilterAdapter share one list. setData refills that list and notifies the adapter, and
 * filter taps go to the listener passed to the adapter.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.main.R;

import java.util.ArrayList;
import java.util.List;

public class HoneyChatFilterView extends RecyclerView {
    /**
     * The label used as the list's first filter, "ALL". It is public, static and not final.
     */
    public static String ALL_FILTER = "ALL";
    private HoneyChatFilterAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so changes made by setData are what the
     * adapter shows.
     */
    private List<String> filterNames = new ArrayList<>();

    public interface OnFilterClickListener {
        void onFilterClick(String filter);
    }

    public HoneyChatFilterView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HoneyChatFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HoneyChatFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        // The adapter exists once any constructor has run, so this can be called right after
        // construction.
        adapter.setFilterListener(listener);
    }

    private void initViews() {
        filterNames.add(ALL_FILTER);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
        // Draws divider_honey_chat_filter between the horizontal items.
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_honey_chat_filter));
        addItemDecoration(decoration);
        adapter = new HoneyChatFilterAdapter(this, filterNames);
        setAdapter(adapter);
    }

    /**
     * ALL_FILTER always comes first, followed by the given filters in order. Nothing is removed as
     * a duplicate, so a filter equal to "ALL" appears twice.
     */
    public void setData(List<String> filters) {
        filterNames.clear();
        filterNames.add(ALL_FILTER);
        filterNames.addAll(filters);
        adapter.notifyDataSetChanged();
    }


}
