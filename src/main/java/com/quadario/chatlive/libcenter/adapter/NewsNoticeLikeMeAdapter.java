/*
 * Binds like notifications: the liker's avatar and name, the liked post's text with emoji, the
 * time, and a thumbnail of the post's first image. It follows the comment adapter's layout of
 * steps but has no translation handling. Taps on the content area and the avatar are registered as
 * child clicks for the owning screen.
 */
package com.quadario.chatlive.libcenter.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.news.NewsLikeMeModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.emoji.text.EmojiDataProvider;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.TimeFormatter;
import com.makeramen.roundedimageview.RoundedImageView;

public class NewsNoticeLikeMeAdapter extends BaseQuickAdapter<NewsLikeMeModel.Item, BaseViewHolder> {

    public NewsNoticeLikeMeAdapter() {
        super(R.layout.pl_libcenter_notice_praise_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsLikeMeModel.Item item) {
        // The post thumbnail is fetched first, because it is both shaped for "ar" and loaded
        // further down.
        RoundedImageView imageView = helper.getView(R.id.iv_praise_photo);
        String type = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        // For "ar" only, the corners become 0, 16, 0, 16. Other languages keep the view's current
        // radii.
        if (type.equals("ar"))
            imageView.setCornerRadius(0, 16, 0, 16);
        if (item != null && item.getUinfo() != null) {
            int gender = GenderUtils.getGenderAvatarRes(item.getUinfo().getGender() + "");
            Glide.with(mContext).load(item.getUinfo().getAvatar()).apply(new RequestOptions().placeholder(gender).error(gender).dontAnimate()).into((ImageView) helper.getView(R.id.iv_praise_user_icon));
            helper.setText(R.id.tv_praise_user_name, item.getUinfo().getNick());
        } else {
            // This sets the default icon on the thumbnail view, not on the avatar. A post with an
            // image replaces it in the load below.
            imageView.setImageResource(R.drawable.default_icon_man);
            helper.setText(R.id.tv_praise_user_name, "");
        }
        // The post text is converted to emoji spans, and a missing or empty text clears the view
        // so recycled rows start blank.
        if (item.getRcinfo() != null && !TextUtils.isEmpty(item.getRcinfo().getText())) {
            SpannableString spannableString = EmojiDataProvider.toEmojiSpannable(mContext, item.getRcinfo().getText());
            helper.setText(R.id.tv_praise_context, spannableString);
        } else {
            helper.setText(R.id.tv_praise_context, "");
        }

        // The ids registered here forward content-area and avatar taps to the owner's child-click
        // listener.
        helper.setText(R.id.tv_praise_time, TimeFormatter.formatTime(Long.valueOf(item.getAddtime())))
                .addOnClickListener(R.id.ll_praise_context)
                .addOnClickListener(R.id.iv_praise_user_icon);
        // setGone(id, true) makes the thumbnail frame visible. It appears only when the post has
        // an image, and the first image's bimg is loaded.
        if (item.getRcinfo() != null && item.getRcinfo().getImg() != null && item.getRcinfo().getImg().size() > 0) {
            helper.setGone(R.id.rl_praise_photo, true);
            Glide.with(mContext).load(item.getRcinfo().getImg().get(0).bimg).apply(new RequestOptions().placeholder(R.drawable.default_dynamic_icon).error(R.drawable.default_dynamic_icon).dontAnimate()).into((ImageView) imageView);
            // rtype 3 shows the iv_video overlay, and any other value hides it.
            if (item.getRcinfo().getRtype() == 3) {
                helper.setGone(R.id.iv_video, true);
            } else {
                helper.setGone(R.id.iv_video, false);
            }
        } else {
            helper.setGone(R.id.rl_praise_photo, false);
        }
    }
}
