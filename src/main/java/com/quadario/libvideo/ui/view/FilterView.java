/*
 * Keeps a filter list and the selected row for an outside RecyclerView, which setRecyclerView
 * fills with a horizontal strip driven by the inner adapter. setFilters loads the rows, always
 * with a null "none" entry first. A tap on a row goes through select, which marks the row, tells
 * the listener and then dismisses the dialog, if one was set. The view draws nothing itself; the
 * list appears only once setRecyclerView has been called.
 */
package com.quadario.libvideo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.libvideo.R;
import com.qiniu.pili.droid.shortvideo.PLBuiltinFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filter picker: lists "none" and the editor's built-in filters in the given RecyclerView; a tap
 * reports the filter (null for none) and closes the dialog the list is shown in.
 */
public class FilterView extends FrameLayout {

    private RecyclerView recyclerView;
    private Dialog dialog;
    private FilterListener listener;
    private final List<PLBuiltinFilter> filters = new ArrayList<>();
    /**
     * Index into filters of the highlighted row; 0 is the "none" entry, so nothing chosen yet
     * shows "none" in yellow.
     */
    private int selectedPosition = 0;
    private final FilterAdapter adapter = new FilterAdapter();

    public FilterView(@NonNull Context context) {
        super(context);
    }

    public FilterView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Must be called for the list to show; setFilters may come before or after, since both share
     * the one adapter.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The first item is "none".
     */
    public void setFilters(PLBuiltinFilter[] builtinFilters) {
        filters.clear();
        // The null at index 0 stands for "none", so a null filter array still leaves one row; a
        // three-filter array gives four rows.
        filters.add(null);
        if (builtinFilters != null) {
            filters.addAll(Arrays.asList(builtinFilters));
        }
        adapter.notifyDataSetChanged();
    }

    private void select(int position) {
        selectedPosition = position;
        // Redraws every row so the old highlight turns white and the new one yellow before the
        // dialog closes.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            // For position 0 the listener receives null, meaning no filter.
            listener.onFilterSelected(filters.get(position));
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface FilterListener {
        void onFilterSelected(PLBuiltinFilter filter);
    }

    private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // 12dp turned into pixels for the screen, e.g. 24 px at density 2, used on all four
            // sides.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            PLBuiltinFilter filter = filters.get(position);
            textView.setText(filter == null ? getResources().getString(R.string.pl_libvideo_filter_none) : filter.getName());
            textView.setTextColor(position == selectedPosition ? Color.YELLOW : Color.WHITE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when tapped rather than the one bound, since a reused row
                    // may have moved; NO_POSITION means the row is being laid out or removed, so
                    // the tap is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        select(adapterPosition);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }
    }
}
