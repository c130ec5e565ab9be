/*
 * Binds an online followed user to a header cell by loading the avatar and nickname from uinfo.
 * When uinfo is null, the cell shows a fixed placeholder drawable and sets the name to empty text
 * instead of skipping it. This matters because the recycled holder could otherwise still display
 * the previous user's avatar and name.
 */
package com.quadario.main.live.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.MyFollowModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.main.R;

public class MyFollowHeaderInternalAdapter extends BaseQuickAdapter<MyFollowModel.DataBean.FollowOnlineBean.FollowItemBean,BaseViewHolder>
{
    public MyFollowHeaderInternalAdapter(int layoutResId)
    {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowModel.DataBean.FollowOnlineBean.FollowItemBean item)
    {
        SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);

        if(item.uinfo != null)
        {
            ImageLoader.getInstance().loadAvatar(avatar, R.dimen.dp_63, R.dimen.dp_63, item.uinfo.avatar);
            tv_name.setText(item.uinfo.nick);
        }
        else
        {
            avatar.setActualImageResource(R.drawable.img_match_header_icon);
            tv_name.setText("");
        }
    }
}
