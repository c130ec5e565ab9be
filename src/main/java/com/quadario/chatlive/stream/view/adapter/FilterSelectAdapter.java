/*
 * Shows a fixed row of filter presets, each with a name and an icon, and tracks a single
 * selection. Names and icons are parallel arrays read by position, and the item count comes from
 * the names array. selectedPosition holds the choice. A tap clears the old row's highlight through
 * the RecyclerView passed to the constructor, marks the tapped row, and reports the position to
 * the listener. setSelectedPosition changes the choice from code and rebinds every row.
 */
package com.quadario.chatlive.stream.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.FilterItemView;

public class FilterSelectAdapter extends RecyclerView.Adapter {

    /**
     * Used only to find the holder of the previously selected row so it can be un-highlighted
     * directly.
     */
    RecyclerView recyclerView;

    public FilterSelectAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Must keep the same length and order as filterIcons, since both are indexed by the same
     * position. Each currently has 35 entries.
     */
    public static final String[] filterNames = {
            "Original",
            "Soft",
            "Whiten",
            "Illusion",
            "Denoise",
            "Smooth",
            "Fashion",
            "Fresh",
            "Beautiful",
            "Sweet",
            "Nostalgia ",
            "Blues",
            "Concrete",
            "Sakura",
            "Crimson",
            "Rosy",
            "Sunny",
            "Ruddy",
            "Sunshine",
            "Nature",
            "Lover",
            "Graceful",
            "Amaro",
            "Autumn",
            "Warm",
            "Dusk",
            "Cold",
            "Ink",
            "Elegant",
            "Serenity",
            "Rise",
            "Girly",
            "Toaster",
            "Pearl",
            "Dew"};

    /**
     * -1 matches no position, so no row is highlighted until one is tapped or set.
     */
    private int selectedPosition = -1;

    private static final int[] filterIcons = {
            R.drawable.original,
            R.drawable.soft,
            R.drawable.whiten,
            R.drawable.illusion,
            R.drawable.denoise,
            R.drawable.smooth,
            R.drawable.fashion,
            R.drawable.fresh,
            R.drawable.beautiful,
            R.drawable.sweet,
            R.drawable.nostalgia,
            R.drawable.blues,
            R.drawable.concrete,
            R.drawable.sakura,
            R.drawable.crimson,
            R.drawable.rosy,
            R.drawable.sunny,
            R.drawable.ruddy,
            R.drawable.sunshine,
            R.drawable.nature,
            R.drawable.lover,
            R.drawable.graceful,
            R.drawable.amaro,
            R.drawable.autumn,
            R.drawable.warm,
            R.drawable.dusk,
            R.drawable.cold,
            R.drawable.ink,
            R.drawable.elegant,
            R.drawable.serenity,
            R.drawable.rise,
            R.drawable.girly,
            R.drawable.toaster,
            R.drawable.pearl,
            R.drawable.dew
    };

    FilterSelectListener listener;

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    class FilterHolder extends RecyclerView.ViewHolder {
        FilterItemView filterItem;

        FilterHolder(View itemView) {
            super(itemView);
            filterItem = (FilterItemView) itemView;
        }
    }

    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return filterNames.length;
    }

    public FilterHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.pl_stream_layout_filter_item_view, null);
        FilterHolder holder = new FilterHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder(((FilterHolder) holder), position);
    }

    public void bindHolder(@NonNull final FilterHolder holder, final int position) {
        // Both states are set on every bind because a recycled holder may still show the highlight
        // of another position.
        if (selectedPosition == position) {
            holder.filterItem.setSelectedState();
        } else {
            holder.filterItem.setUnselectedState();
        }
        // With both arrays equally long and the count taken from the names, the modulo leaves the
        // index unchanged, for example position 34 % 35 = 34.
        holder.filterItem.setItemText(filterNames[position % filterIcons.length]);
        holder.filterItem.setItemIcon(filterIcons[position % filterIcons.length]);

        holder.filterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old holder is null when that row is off screen or nothing was selected. In
                // that case it is redrawn unselected on its next bind, because selectedPosition
                // has already moved. Tapping the already selected row still notifies the listener
                // again.
                if (selectedPosition != position) {
                    FilterHolder viewHolder = (FilterHolder) recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                    if (viewHolder != null) {
                        viewHolder.filterItem.setUnselectedState();
                    }
                }
                selectedPosition = position;
                holder.filterItem.setSelectedState();
                if (FilterSelectAdapter.this.listener != null) {
                    FilterSelectAdapter.this.listener.onFilterSelected(position);
                }
            }
        });
    }

    /**
     * Rebinds every row so the highlight follows the new value; the listener is not called.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
