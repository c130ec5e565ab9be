/*
 * Binds one user per row of a like list: the avatar with a gender placeholder, the nick, the age
 * on a gender badge and a vip or svip icon. The divider line is hidden under the last row.
 */
package com.quadario.main.discover.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

/**
 * 点赞列表
 */

public class DynamicLikeListAdapter extends BaseQuickAdapter<DynamicLikedListModel.DataBean.LikedBean, BaseViewHolder> {

    public DynamicLikeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicLikedListModel.DataBean.LikedBean item) {
        // The layout position is compared with the last data index, so with 5 likes only position
        // 4 hides its line.
        helper.getView(R.id.view_line).setVisibility(helper.getLayoutPosition()==getData().size()-1?View.GONE:View.VISIBLE);
        SimpleDraweeView iv_ImageView = helper.getView(R.id.iv_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_age = helper.getView(R.id.tv_age);
        final ImageView ivVip=helper.getView(R.id.iv_vip);

        int resId = UserResUtils.getAvatarDefaultRes(item.gender);
        ImageLoader.getInstance().load(iv_ImageView, resId, R.dimen.dp_47, R.dimen.dp_47, item.avatar);
        tv_name.setText(item.nick);
        // A gender of "1" selects the male badge, and any other value, null included, gets the
        // female one.
        tv_age.setBackgroundResource("1".equals(item.gender) ? R.drawable.list_male : R.drawable.list_female);
        tv_age.setText(String.valueOf(item.age));

        // svip is tested first, so a user who passes both checks shows only the svip icon. The
        // plain vip icon depends on UserResUtils.isMaleCode(item.vip).
        if (UserResUtils.isMaleString(item.svip)) {
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setImageResource(R.drawable.page_svip_icon);
        } else if (UserResUtils.isMaleCode(item.vip)) {
            ivVip.setVisibility(View.VISIBLE);
            ivVip.setImageResource(R.drawable.page_vip_icon);
        } else {
            ivVip.setVisibility(View.GONE);
        }

    }
}
