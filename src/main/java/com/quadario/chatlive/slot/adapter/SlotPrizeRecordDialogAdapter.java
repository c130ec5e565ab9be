/*
 * Lists slot prize records as rows of gift name, icon, "x" quantity and formatted time. setItems
 * replaces the list with a copy for a first page, and addItems appends later pages. The gift name
 * and icon are not in the record: at each bind, convert looks them up by gift_id in the session's
 * gift info. A gift unknown there shows a blank name, and Glide is asked to load null.
 */
package com.quadario.chatlive.slot.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.slot.SlotPrizeRecordModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's slot wins, newest first as the server sends them: gift, quantity and time.
 */
public class SlotPrizeRecordDialogAdapter extends BaseQuickAdapter<SlotPrizeRecordModel.Item, BaseViewHolder> {

    private final Context context;

    public SlotPrizeRecordDialogAdapter(Context context, int layoutResId, @Nullable List<SlotPrizeRecordModel.Item> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Shows items in place of what is listed.
     */
    public void setItems(List<SlotPrizeRecordModel.Item> items) {
        setNewData(items != null ? new ArrayList<>(items) : new ArrayList<SlotPrizeRecordModel.Item>());
    }

    /**
     * Appends a further page.
     */
    public void addItems(List<SlotPrizeRecordModel.Item> items) {
        // A null or empty page is skipped, so a final empty page leaves the list unchanged.
        if (items != null && !items.isEmpty()) {
            addData(items);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SlotPrizeRecordModel.Item item) {
        AppCore.GiftDisplay gift = UserSessionManager.getInstance().getSessionInitializer().getGiftInfo(item.gift_id);
        helper.setText(R.id.tv_gift_name, gift != null ? gift.name : "");
        // A quantity of 3 shows as "x3".
        helper.setText(R.id.tv_gift_num, "x" + item.quantity);
        helper.setText(R.id.tv_time, TimeFormatter.formatDateTime(item.addtime));
        ImageView icon = helper.getView(R.id.iv_gift_icon);
        Glide.with(context).load(gift != null ? gift.icon : null).into(icon);
    }
}
