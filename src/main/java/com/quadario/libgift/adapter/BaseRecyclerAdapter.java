/*
 * Base adapter for lists of one item type. Subclasses give a layout per view type and fill each
 * row in bindItem. This class inflates the rows, keeps the item list and forwards row taps to one
 * OnItemClickListener. The list given to the constructor or to refresh is kept as it is, so
 * changes made through getItems need a matching notify call.
 */
package com.quadario.libgift.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items bound into rows of the layout getItemLayoutId gives; a tap on a row is reported
 * with its position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected List<T> items;
    protected final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(RecyclerView recyclerView, List<T> items) {
        this.recyclerView = recyclerView;
        // A null list becomes an empty one, so getItemCount and refresh never see null.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindItem(RecyclerViewHolder holder, T item, int position, int viewType);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped rather than captured when it was
                // bound. A row that has moved since binding therefore reports where it is now, and
                // NO_POSITION (a row being removed or not yet laid out) reports nothing.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
        bindItem(holder, items.get(position), position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Shows the given items, redrawing every row.
     */
    public void refresh(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    /**
     * Puts item at position and redraws that row.
     */
    public void refreshItem(int position, T item) {
        // A position outside 0 to size minus one is ignored rather than thrown.
        if (position >= 0 && position < items.size()) {
            items.set(position, item);
            notifyItemChanged(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
