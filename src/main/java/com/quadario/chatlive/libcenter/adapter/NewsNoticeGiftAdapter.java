/*
 * Binds gift notifications: the sender's name, the time, the gift icon, the gift's name and
 * description, and a quantity badge. The gift is looked up by id through the session initializer,
 * which also builds the display text from that lookup. When no gift is found, the default gift
 * icon is shown. Tapping the row opens the sender's personal center, and the resend button is
 * reported as a child click.
 */
package com.quadario.chatlive.libcenter.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.news.NewsGiftListModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.TimeFormatter;

public class NewsNoticeGiftAdapter extends BaseQuickAdapter<NewsGiftListModel.Item, BaseViewHolder> {

    public NewsNoticeGiftAdapter() {
        super(R.layout.pl_libcenter_news_notice_gift_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewsGiftListModel.Item item) {
        // A new listener on each bind captures this bind's item, so a recycled row opens the
        // current sender.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPersonalCenter(item.getUinfo().getUid());
            }
        });

        // The default icon serves as placeholder, error image and fallback when the gift id
        // matches no gift.
        int gift = R.drawable.default_gift_icon;
        String giftId = item.getGift_id();
        GiftListModel.DataBean giftModel = UserSessionManager.getInstance().getSessionInitializer().getGift(giftId);

        ImageView imageView = helper.getView(R.id.iv_notice_gift);

        // The display text is built from the looked-up model even when that model is null.
        AppCore.GiftDisplay giftDisplay = UserSessionManager.getInstance().getSessionInitializer().getGiftDisplay(giftModel);
        if (giftModel != null){
            Glide.with(mContext).load(giftModel.icon).apply(new RequestOptions().placeholder(gift).error(gift).dontAnimate()).into(imageView);
        } else {
            imageView.setImageResource(gift);
        }
        helper.setText(R.id.tv_notice_gift_user_name, item.getUinfo().getNick())
                .setText(R.id.tv_notice_gift_time, TimeFormatter.formatTime(Long.valueOf(item.getTime())))
                .setText(R.id.tv_notice_gift_context, giftDisplay.description)
                .setText(R.id.tv_notice_gift_name, giftDisplay.name)
                .addOnClickListener(R.id.tv_notice_gift_resend);
        // The badge appears only above one: quantity 5 shows "×5". A quantity of 1 or less hides
        // it with setVisible, which here means INVISIBLE, so the badge's space is kept.
        if (item.getQuantity() > 1) {
            helper.setVisible(R.id.tv_notice_gift_num, true);
            helper.setText(R.id.tv_notice_gift_num, "\u00d7" + item.getQuantity());
        } else {
            helper.setVisible(R.id.tv_notice_gift_num, false);
        }
    }
}
