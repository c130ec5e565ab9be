/*
 * Binds one given-gift record per list row: the recipient's avatar, the gift icon, a title with
 * the recipient's nickname, the gift name with its quantity, and the formatted send time. The gift
 * icon and name are looked up by gift id in the session initializer's gift data instead of being
 * read from the record. Tapping a row opens the recipient's personal center.
 */
package com.quadario.chatlive.libcenter.mybill.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.personalcenter.mybill.GiftsGivenModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.TimeFormatter;

public class GiftsGivenAdapter extends BaseQuickAdapter<GiftsGivenModel.DataBean, BaseViewHolder> {

    public GiftsGivenAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GiftsGivenModel.DataBean item) {
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPersonalCenter(item.getTo_user().getUid());
            }
        });
        SimpleDraweeView sdv_send = helper.getView(R.id.send_user_icon);
        // Gender is turned into a string with + "" before the default avatar is chosen. That
        // avatar serves as both the placeholder and the failure image, and the picture is drawn as
        // a circle.
        sdv_send.setHierarchy(new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(GenderUtils.getDefaultAvatar(item.getTo_user().getGender() + ""))
                .setFailureImage(GenderUtils.getDefaultAvatar(item.getTo_user().getGender() + ""))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true))
                .build());

        //设置对方头像
        sdv_send.setImageURI(item.getTo_user().getAvatar());

        SimpleDraweeView sdv_gift_icon = helper.getView(R.id.send_gift_icon);
        sdv_gift_icon.setHierarchy(new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(R.drawable.default_gift_icon)
                .setFailureImage(R.drawable.default_gift_icon)
                .build());

        //设置礼物的图片
        GiftListModel.DataBean giftModel = UserSessionManager.getInstance().getSessionInitializer().getGift(item.getGift_id());
        // Falls back to the default gift icon when the id is not in the gift data or its icon is
        // empty.
        if (giftModel != null && !TextUtils.isEmpty(giftModel.icon)) {
            sdv_gift_icon.setImageURI(UserSessionManager.getInstance().getSessionInitializer().getGift(item.getGift_id()).icon);

        } else {
            sdv_gift_icon.setImageResource(R.drawable.default_gift_icon);
        }

        helper.setText(R.id.send_gift_title, mContext.getResources().getString(R.string.bill_give) + " " + item.getTo_user().getNickname());
        // For example, a gift named Rose with quantity 3 reads "Rose x3".
        helper.setText(R.id.send_gift_name, UserSessionManager.getInstance().getSessionInitializer().getGiftInfo(item.getGift_id()).name + " x" + item.getQuantity());
        helper.setText(R.id.send_gift_time, TimeFormatter.formatDateTime(Long.valueOf(item.getTime())));
    }
}
