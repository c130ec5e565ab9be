/*
 * Binds conversation rows showing avatar, name, last message, time, unread badge and online ring.
 * Taps go three ways: the avatar opens the user's personal page through AppRouter. The delete
 * button and the row itself call the ItemActionListener given at construction.
 */
package com.quadario.main.message.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.emoji.text.EmojiDataProvider;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.DateUtils;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.main.R;

public class NewsListAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    ItemActionListener listener;

    public NewsListAdapter(ItemActionListener listener) {
        super(R.layout.zj_libmain_fragment_news_item);
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final User user) {
        // The gender-based placeholder is used both while loading and when the load fails.
        RequestOptions requestOptions = new RequestOptions().error(GenderUtils.getAvatarPlaceholder(user.getGender())).placeholder(GenderUtils.getAvatarPlaceholder(user.getGender())).dontAnimate();
        Glide.with(mContext).load(user.getIcon()).apply(requestOptions).into((ImageView) holder.getView(R.id.img_news_icon));
        holder.setText(R.id.news_item_username, user.getName());

        user.getUid();
        String lastContent = user.getLastContent();
        // The last message goes through EmojiDataProvider.toEmojiSpannable, so it is shown as
        // styled text rather than the raw string.
        holder.setText(R.id.news_item_content, EmojiDataProvider.toEmojiSpannable(mContext, lastContent));
        long lastTime = user.getUpdateTime();
        holder.setText(R.id.news_item_time, DateUtils.formatTime(mContext, lastTime));

        long unReadCount = user.getUnReadMsgCount();

        // A count of 0 hides the badge; any other count is shown as its number, for example 5
        // shows "5".
        if (unReadCount == 0) {
            holder.setVisible(R.id.news_unread_count, false);
        } else {
            holder.setVisible(R.id.news_unread_count, true);
            holder.setText(R.id.news_unread_count, unReadCount + "");
        }

        //在线状态设置
        String online = user.getOnline();
        // Only the exact string "0" counts as offline; null or any other value gets the plain
        // circle.
        if ("0".equals(online)) {
            holder.setBackgroundRes(R.id.iv_news_icon_stroke, R.drawable.circle_news_item_user_offline);
        } else {
            holder.setBackgroundRes(R.id.iv_news_icon_stroke, R.drawable.circle_empty);
        }

        holder.setOnClickListener(R.id.img_news_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openPersonalCenter(user.getUid());
            }
        });

        holder.setOnClickListener(R.id.btn_news_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports one less than the adapter position, for example a row at adapter
                // position 3 is reported as 2.
                listener.onDeleteClick(user.getUid(), holder.getAdapterPosition() - 1);
            }
        });

        //item点击
        holder.setOnClickListener(R.id.rl_news, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(user);
            }
        });

    }


    /**
     * Callbacks for row taps and delete taps; this adapter removes nothing itself.
     */
    public interface ItemActionListener {

        void onItemClick(User user);

        void onDeleteClick(String uid, int position);

    }

}
