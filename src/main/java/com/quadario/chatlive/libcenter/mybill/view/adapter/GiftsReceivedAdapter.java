/*
 * Binds one received-gift record per list row: the gift icon, the gift name with its quantity, the
 * sender line, the formatted time and the amount followed by a diamond label. The gift icon and
 * name come from the session initializer's gift data by gift id. Tapping a row opens the sender's
 * personal center.
 */
package com.quadario.chatlive.libcenter.mybill.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.personalcenter.mybill.GiftsReceivedModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.TimeFormatter;

public class GiftsReceivedAdapter extends BaseQuickAdapter<GiftsReceivedModel.DataBean, BaseViewHolder> {

    public GiftsReceivedAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GiftsReceivedModel.DataBean item) {
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPersonalCenter(item.getFrom_user().getUid());
            }
        });
        SimpleDraweeView sdv_gift_icon = helper.getView(R.id.received_gift_icon);
        // The default icon shows while the image loads and when loading fails.
        sdv_gift_icon.setHierarchy(new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(R.drawable.default_gift_icon)
                .setFailureImage(R.drawable.default_gift_icon)
                .build());

        //设置礼物的图片
        GiftListModel.DataBean giftModel = UserSessionManager.getInstance().getSessionInitializer().getGift(item.getGift_id());
        // The default icon is also set when the gift id is unknown or the gift has no icon.
        if (giftModel != null && !TextUtils.isEmpty(giftModel.icon)) {
            sdv_gift_icon.setImageURI(giftModel.icon);
        } else {
            sdv_gift_icon.setImageResource(R.drawable.default_gift_icon);
        }
        // There is no space before the x here, so gift Rose with quantity 3 reads "Rosex3".
        helper.setText(R.id.received_gift_title, UserSessionManager.getInstance().getSessionInitializer().getGiftInfo(item.getGift_id()).name + "x" + item.getQuantity());
        // The sender's nickname fills the format argument of the bill_sender string.
        helper.setText(R.id.received_gift_sendor, String.format(mContext.getResources().getString(R.string.bill_sender), item.getFrom_user().getNickname()));
        helper.setText(R.id.received_gift_time, TimeFormatter.formatDateTime(Long.valueOf(item.getTime())));
        // The amount is placed as it is before the label text, so 50 becomes "50" followed by the
        // diamond label.
        helper.setText(R.id.receiced_gift_price, item.getAmount() + mContext.getResources().getString(R.string.down_live_diamond));
    }
}
