/*
 * Draws one grid page of built-in emojis from the list it is given. The grid always has PAGE_SIZE
 * + 1 = 21 cells, whatever the list's length. With 7 emojis, cells 0 to 6 show them, 7 to 19 stay
 * blank and 20 is the delete icon. Emojis past the twentieth are never drawn.
 */
package com.quadario.chatlive.emoji.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quadario.chatlive.biz2.model.emoji.EmoticonBean;
import com.quadario.chatlive.util.DisplayUtils2;

import java.util.List;

/**
 * One page of built-in emojis: PAGE_SIZE cells (empty past the last emoji) and then the delete
 * cell, at position PAGE_SIZE, as FacePageView expects.
 */
public class FaceGridAdapter extends BaseAdapter {

    /** Emojis per page; FacePageView pages the emojis by the same count. */
    private static final int PAGE_SIZE = 20;
    private static final int CELL_DP = 40;
    private static final int PADDING_DP = 8;

    private final Context context;
    private final List<EmoticonBean> items;

    public FaceGridAdapter(Context context, List<EmoticonBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return PAGE_SIZE + 1;
    }

    @Override
    public EmoticonBean getItem(int position) {
        // Null for the cells past the list's end, which getView draws blank.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        // A recycled cell is reused as it is; only a new cell gets its layout, padding and scale
        // type, once.
        if (convertView instanceof ImageView) {
            view = (ImageView) convertView;
        } else {
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils2.dipToPx(context, CELL_DP)));
            int padding = DisplayUtils2.dipToPx(context, PADDING_DP);
            view.setPadding(padding, padding, padding, padding);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (position == PAGE_SIZE) {
            // Clearing Glide before setting a resource stops a load still running from the cell's
            // former use from replacing the picture later; the blank and resource branches below
            // do the same.
            Glide.with(view).clear(view);
            view.setImageResource(android.R.drawable.ic_input_delete);
            return view;
        }
        EmoticonBean item = getItem(position);
        if (item == null) {
            Glide.with(view).clear(view);
            view.setImageDrawable(null);
        } else if (item.resId != 0) {
            Glide.with(view).clear(view);
            view.setImageResource(item.resId);
        } else {
            Glide.with(view).load(item.iconUri).into(view);
        }
        return view;
    }
}
