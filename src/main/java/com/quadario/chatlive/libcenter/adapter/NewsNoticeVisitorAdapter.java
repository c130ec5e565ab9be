/*
 * Binds visitor notifications with an avatar that uses a gender-based placeholder, the nickname
 * and the formatted visit time. It reads getUinfo() without checking for null, so every item must
 * carry user info. No click ids are registered here.
 */
package com.quadario.chatlive.libcenter.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.news.NewFriendModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.TimeFormatter;

public class NewsNoticeVisitorAdapter extends BaseQuickAdapter<NewFriendModel.Item, BaseViewHolder> {


    public NewsNoticeVisitorAdapter() {
        super(R.layout.pl_libcenter_notice_visitor_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewFriendModel.Item item) {
        // The gender goes to GenderUtils without a string conversion. The result serves as both
        // placeholder and error image.
        int gender = GenderUtils.getGenderAvatarRes(item.getUinfo().getGender());
        Glide.with(mContext).load(item.getUinfo().getAvatar()).apply(new RequestOptions().placeholder(gender).error(gender).dontAnimate()).into((ImageView) helper.getView(R.id.iv_visitor_icon));
        helper.setText(R.id.tv_visitor_username, item.getUinfo().getNick())
                .setText(R.id.tv_visitor_time, TimeFormatter.formatTime(Long.valueOf(item.getAddtime())));
    }

}
