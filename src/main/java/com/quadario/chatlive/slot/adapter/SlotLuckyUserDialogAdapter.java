/*
 * Binds each ranked lucky user into a list row through BaseQuickAdapter. convert writes the place,
 * nick and score, loads a circle-cropped avatar, and passes taps on the row to the listener set
 * with setOnItemClickListener. setItems replaces the whole list with a new ArrayList, so later
 * changes to the caller's list do not reach the rows.
 */
package com.quadario.chatlive.slot.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.slot.SlotLuckyUserRankListModel;
import com.quadario.chatlive.stream.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The luckiest users: place, avatar, nick and lucky score. A tap on a row names its user.
 */
public class SlotLuckyUserDialogAdapter extends BaseQuickAdapter<SlotLuckyUserRankListModel.Item, BaseViewHolder> {

    public interface LuckyUserItemListener {
        void onItemClick(SlotLuckyUserRankListModel.Item item);
    }

    private final Context context;
    private LuckyUserItemListener itemListener;

    public SlotLuckyUserDialogAdapter(Context context, int layoutResId, @Nullable List<SlotLuckyUserRankListModel.Item> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setItems(List<SlotLuckyUserRankListModel.Item> items) {
        // A null list shows as an empty list instead of failing.
        setNewData(items != null ? new ArrayList<>(items) : new ArrayList<SlotLuckyUserRankListModel.Item>());
    }

    /**
     * This takes the adapter's own LuckyUserItemListener, not the base adapter's listener type,
     * and convert calls it with the row's item.
     */
    public void setOnItemClickListener(LuckyUserItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SlotLuckyUserRankListModel.Item item) {
        // The place is the row's adapter position minus any header rows, counted from 1. With one
        // header, the first data row sits at position 1 and shows 1.
        helper.setText(R.id.tv_rank, String.valueOf(helper.getAdapterPosition() - getHeaderLayoutCount() + 1));
        helper.setText(R.id.tv_name, item.nick);
        helper.setText(R.id.tv_gift_num, item.score);
        ImageView avatar = helper.getView(R.id.iv_avatar);
        Glide.with(context).load(item.avatar).apply(RequestOptions.circleCropTransform()).into(avatar);
        // Rows are reused, so a click listener is set again at each bind for the current item.
        // itemListener is read at tap time, so a listener set after binding still applies, and
        // taps do nothing while none is set.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(item);
                }
            }
        });
    }
}
