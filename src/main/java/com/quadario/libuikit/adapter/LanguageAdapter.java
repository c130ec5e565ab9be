/*
 * Shows language names as plain TextView rows built in code. The constructor copies the given list
 * and keeps the selected code, both owned by the adapter from then on. A tap stores the row's code
 * as selected, rebinds every row so the tick moves, then tells both listeners, the
 * OnLanguageSelectedListener first. getSelected returns the initial code until the first tap.
 */
package com.quadario.libuikit.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.data.language.DataRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages a text can be translated into, one row each; the selected one is bold and
 * ticked. A tap selects the row and tells the listeners the language code.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(View view, String code);
    }

    public interface SelectListener {
        void onSelect(View view, String code);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    /**
     * A copy, so later changes to the caller's list do not reach the rows.
     */
    private final List<DataRepository.LanguageItem> languages = new ArrayList<>();
    /**
     * May be null or a code missing from the list; then no row is ticked.
     */
    private String selected;
    private OnLanguageSelectedListener onLanguageSelectedListener;
    private SelectListener selectListener;

    public LanguageAdapter(List<DataRepository.LanguageItem> languages, String selected) {
        this.languages.addAll(languages);
        this.selected = selected;
    }

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.onLanguageSelectedListener = listener;
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public String getSelected() {
        return selected;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // 14dp of padding on all sides is converted to pixels with the parent's display metrics.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final DataRepository.LanguageItem item = languages.get(position);
        boolean checked = item.code.equals(selected);
        // A checked row named "English" shows as "English  ✓", with two spaces before the tick.
        holder.text.setText(checked ? item.name + "  \u2713" : item.name);
        holder.text.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        // A new listener is set on every bind, capturing this position's item, so a recycled row
        // reports the language it now shows.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = item.code;
                // Rebinding every row clears the tick on the previously selected one without
                // having to track its position.
                notifyDataSetChanged();
                // Both listeners receive the same view and code; either may be unset.
                if (onLanguageSelectedListener != null) {
                    onLanguageSelectedListener.onLanguageSelected(v, item.code);
                }
                if (selectListener != null) {
                    selectListener.onSelect(v, item.code);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }
}
