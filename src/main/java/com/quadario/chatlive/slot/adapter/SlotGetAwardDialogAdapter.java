/*
 * Fills one row per won item: convert looks up the item's gift_id in the session's gift info, then
 * sets the name with the quantity and loads the picture with Glide. An unknown gift gets an empty
 * name and a null image model.
 */
package com.quadario.chatlive.slot.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.stream.R;

import java.util.List;

/**
 * The gifts a spin won: each gift's picture, name and quantity.
 */
public class SlotGetAwardDialogAdapter extends BaseQuickAdapter<SlotDoPrizeModel.Item, BaseViewHolder> {

    /**
     * Held for the Glide loads in convert.
     */
    private final Context context;

    public SlotGetAwardDialogAdapter(Context context, int layoutResId, @Nullable List<SlotDoPrizeModel.Item> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SlotDoPrizeModel.Item item) {
        AppCore.GiftDisplay gift = UserSessionManager.getInstance().getSessionInitializer().getGiftInfo(item.gift_id);
        // An unknown gift with quantity 3 shows " x3".
        String name = gift != null ? gift.name : "";
        helper.setText(R.id.tv_gift_name, name + " x" + item.quantity);
        ImageView icon = helper.getView(R.id.iv_gift_icon);
        // Glide is given null when the gift is unknown.
        Glide.with(context).load(gift != null ? gift.icon : null).into(icon);
    }
}
