/*
 * Binds one watch-history entry to a small row with an avatar over a gender-based placeholder, the
 * nickname and a lottie live indicator. All data comes through item.getUinfo(). The indicator is
 * VISIBLE only when playstatus equals 1 and INVISIBLE otherwise, so it keeps its space in the row
 * either way.
 */
package com.quadario.main.live.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

public class WatchHistoryListAdapter extends BaseQuickAdapter<WatchHistoryModel.DataBean.ItemsBean, BaseViewHolder>
{

    public WatchHistoryListAdapter(int layoutResId)
    {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, WatchHistoryModel.DataBean.ItemsBean item)
    {
        SimpleDraweeView avatar = helper.getView(R.id.iv_avatar);//头像
        LottieAnimationView lottie_live_loading = helper.getView(R.id.lottie_live_loading);//直播状态
        TextView tv_name = helper.getView(R.id.tv_name);//名字

        // getUinfo() is read again for each field with no null check, so every item must carry
        // user info.
        int placeholderRes = UserResUtils.getAvatarDefaultRes(String.valueOf(item.getUinfo().getGender()));
        ImageLoader.getInstance().loadWithPlaceholder(avatar, placeholderRes, R.dimen.dp_53, R.dimen.dp_53, item.getUinfo().getAvatar());

        tv_name.setText(item.getUinfo().getNick());

        // 直播中显示动画，否则隐藏
        lottie_live_loading.setVisibility(item.getUinfo().getPlaystatus() == 1 ? View.VISIBLE : View.INVISIBLE);

    }
}
