/*
 * Draws a grid page of pack stickers, one cell per item in the given list. Each cell's picture is
 * loaded through Glide from the item's iconUri. Unlike the built-in grid, it has no blank or
 * delete cells, and its cells are 64 dp high.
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
 * One page of a sticker pack: each cell plays its sticker from the pack's address.
 */
public class GifGridAdapter extends BaseAdapter {

    private static final int CELL_DP = 64;
    private static final int PADDING_DP = 4;

    private final Context context;
    /**
     * Kept, not copied; the count follows the list's current size.
     */
    private final List<EmoticonBean> items;

    public GifGridAdapter(Context context, List<EmoticonBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EmoticonBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        // A recycled cell keeps its layout. Glide's into replaces any request still pending on the
        // reused view, so an earlier sticker does not land in the new cell.
        if (convertView instanceof ImageView) {
            view = (ImageView) convertView;
        } else {
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils2.dipToPx(context, CELL_DP)));
            int padding = DisplayUtils2.dipToPx(context, PADDING_DP);
            view.setPadding(padding, padding, padding, padding);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Glide.with(view).load(getItem(position).iconUri).into(view);
        return view;
    }
}
