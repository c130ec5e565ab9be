/*
 * Binds one recommended user on the follow page to a cell showing avatar, nickname, room level
 * badge and a follow toggle. convert registers child-click listeners on the follow and delete
 * views, so taps on them reach the adapter's item-child-click callback. It then fills every view
 * from uinfo and isfollow.
 */
package com.quadario.main.live.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.MyFollowModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.libres.BadgeRes;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

public class MyFollowRecommendAdapter extends BaseQuickAdapter<MyFollowModel.DataBean.RecommendListBean,BaseViewHolder>
{
    public MyFollowRecommendAdapter(int layoutResId)
    {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowModel.DataBean.RecommendListBean item)
    {
        SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_level = helper.getView(R.id.tv_level);
        ImageView iv_follow = helper.getView(R.id.iv_follow);

        // Registration runs on every bind, and the same callback receives both ids.
        helper.addOnClickListener(new int[]{R.id.iv_follow})
                .addOnClickListener(new int[]{R.id.iv_delete});

        // The gender-based default avatar is passed as the placeholder for the uinfo.avatar load.
        int placeholderRes = UserResUtils.getAvatarDefaultRes(item.uinfo.gender);

        ImageLoader.getInstance().loadWithPlaceholder(avatar, placeholderRes, R.dimen.dp_79, R.dimen.dp_79, item.uinfo.avatar);
        tv_name.setText(item.uinfo.nick);
        // roomlevel is written as text and also picks the badge background through
        // BadgeRes.getVLevelRes, so number and badge always come from the same value.
        tv_level.setText(String.valueOf(item.uinfo.roomlevel));
        tv_level.setBackgroundResource(BadgeRes.getVLevelRes(item.uinfo.roomlevel));

        // Background and icon both follow isfollow: true shows the added pair, and false shows the
        // add pair.
        iv_follow.setBackgroundResource(item.isfollow ? R.drawable.follow_added_bg : R.drawable.page_follow_bg);
        iv_follow.setImageResource(item.isfollow ? R.drawable.follow_added : R.drawable.follow_add);
    }
}
