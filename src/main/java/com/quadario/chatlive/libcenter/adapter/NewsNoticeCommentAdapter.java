/*
 * Binds comment notifications: the commenter's avatar and name, the commented post in
 * NoticeDynamicContentLayout, the comment text with emoji, the time, and a thumbnail of the post's
 * first image. Each bind installs a translation listener that writes the result into the matching
 * entry of getData() and refreshes that row. The next convert then hands the updated item to
 * bindData. Taps on reply, avatar and content area reach the owner as child clicks.
 */
package com.quadario.chatlive.libcenter.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.news.NewsCommentModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.emoji.text.EmojiDataProvider;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.widget.NoticeDynamicContentLayout;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.TimeFormatter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class NewsNoticeCommentAdapter extends BaseQuickAdapter<NewsCommentModel.Item, BaseViewHolder> {

    public NewsNoticeCommentAdapter() {
        super(R.layout.pl_libcenter_notice_comment_adapter);
    }


    @Override
    protected void convert(BaseViewHolder helper, final NewsCommentModel.Item item) {
        if (item != null && item.getUinfo() != null) {
            // The gender code is turned into a string for GenderUtils. The resource it returns
            // serves as both placeholder and error image, and dontAnimate shows the loaded avatar
            // without a transition.
            int gender = GenderUtils.getGenderAvatarRes(item.getUinfo().getGender() + "");
            Glide.with(mContext).load(item.getUinfo().getAvatar()).apply(new RequestOptions().placeholder(gender).error(gender).dontAnimate()).into((ImageView) helper.getView(R.id.iv_comment_user_icon));
            helper.setText(R.id.tv_comment_user_name, item.getUinfo().getNick());
        } else {
            helper.setText(R.id.tv_comment_user_name, "");
        }

        NoticeDynamicContentLayout noticeDynamicContentLayout = helper.getView(R.id.layout_content);
        // The listener is replaced on every bind. It matches entries by id, so it updates the
        // right entry whichever row it was bound with.
        noticeDynamicContentLayout.setTranslateContentListener(new NoticeDynamicContentLayout.TranslateContentListener() {
            @Override
            public void onTranslate(String trans, String templateId, String type, boolean isTranslate) {
                // Only when a translation arrives: the first row whose id equals templateId is
                // found, that entry gets the translated text and language, and that row is
                // redrawn.
                if (isTranslate) {
                    final List<NewsCommentModel.Item> list = getData();
                    if (list != null) {
                        int size = list.size();

                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                if (templateId.equals(list.get(i).getId())) {
                                    list.get(i).isSelectLaunage = true;
                                    list.get(i).transLanguage = type;
                                    list.get(i).translateContent = trans;
                                    notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
        // The translation fields set in onTranslate reach the layout through this item.
        noticeDynamicContentLayout.bindData(item);
        // A missing or empty comment text clears the view, so a recycled row does not keep an
        // earlier comment.
        if (item.getRcinfo() != null && !TextUtils.isEmpty(item.getRcinfo().getText())) {
            SpannableString spannableString = EmojiDataProvider.toEmojiSpannable(mContext, item.getRcinfo().getText());
            helper.setText(R.id.tv_comment_dynamic_context, spannableString);
        } else {
            helper.setText(R.id.tv_comment_dynamic_context, "");
        }
        // The ids registered here send reply, avatar and content-area taps to the owner's
        // child-click listener.
        helper.setText(R.id.tv_comment_time, TimeFormatter.formatTime(Long.valueOf(item.getAddtime())))
                .addOnClickListener(R.id.tv_comment_replay)
                .addOnClickListener(R.id.iv_comment_user_icon)
                .addOnClickListener(R.id.ll_notice_comment_context);
        RoundedImageView imageView = helper.getView(R.id.iv_comment_dynamic_photo);
        // For "ar" the thumbnail corners get radii 0, 16, 0, 16. Other languages keep whatever
        // radii the view already has.
        String type = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        if (type.equals("ar"))
            imageView.setCornerRadius(0, 16, 0, 16);
        // In this library setGone(id, true) makes the view visible. The thumbnail shows only when
        // the post has at least one image, and it loads the first image's bimg.
        if (item.getRcinfo() != null && item.getRcinfo().getImg() != null && item.getRcinfo().getImg().size() > 0) {
            helper.setGone(R.id.rl_praise_photo, true);
            Glide.with(mContext).load(item.getRcinfo().getImg().get(0).bimg).apply(new RequestOptions().placeholder(R.drawable.default_dynamic_icon).error(R.drawable.default_dynamic_icon).dontAnimate()).into((ImageView) imageView);
            // rtype 3 shows the iv_video overlay, and any other value hides it again for reused
            // rows.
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
