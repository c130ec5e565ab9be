/*
 * Binds one host in the single-country host list to a grid cell. convert follows the same steps as
 * the multi-country inner list: a photo or gender default avatar, then PK versus on-air/off-air
 * overlays. After that it sets the viewer count, the name, the country with a no_local fallback,
 * and an SVIP-or-VIP badge. playstatus goes to isMaleInt without parsing, and the vip fields go
 * through isMaleString. Every view's visibility is set in each branch, so recycled cells carry no
 * stale state.
 */
package com.quadario.main.live.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

/**
 * 单个国家主播列表
 */

public class SingleCountryHostListAdapter extends BaseQuickAdapter<SingleCountryHostListModel.DataBean.ItemsBean, BaseViewHolder>
{

    public SingleCountryHostListAdapter(int layoutResId)
    {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleCountryHostListModel.DataBean.ItemsBean item)
    {
        SimpleDraweeView iv_photo = (SimpleDraweeView) helper.getView(R.id.iv_photo);//头像
        TextView tv_live_name = (TextView) helper.getView(R.id.tv_live_name);//主播名字
        TextView tv_live_area = (TextView) helper.getView(R.id.tv_live_area);//主播地区
        TextView tv_live_online_num = (TextView) helper.getView(R.id.tv_live_online_num);//观看人数
        RelativeLayout rl_live_on = helper.getView(R.id.rl_live_on);
        RelativeLayout rl_live_off = helper.getView(R.id.rl_live_off);
        ImageView iv_list_vip = helper.getView(R.id.iv_list_vip);
        ImageView iv_pk = (ImageView) helper.getView(R.id.iv_pk);//Pk图标


        // A null or empty photo uses the local default avatar chosen from the gender string;
        // otherwise the URL is loaded with 0 for both sizes.
        if (TextUtils.isEmpty(item.photo)) {
            iv_photo.setActualImageResource(UserResUtils.getAvatarDefaultRes(String.valueOf(item.uinfo.gender)));
        } else {
            ImageLoader.getInstance().loadImage(iv_photo, 0, 0, item.photo);
        }

        // When item.ts.isPk() is true, both status overlays are hidden and only the PK icon shows.
        if (item.ts.isPk()) {//PK图标控制
            iv_pk.setVisibility(View.VISIBLE);
            rl_live_off.setVisibility(View.GONE);
            rl_live_on.setVisibility(View.GONE);
        } else {
            iv_pk.setVisibility(View.GONE);
            // One isMaleInt result drives both overlays, so exactly one of on-air and off-air is
            // visible.
            rl_live_on.setVisibility(UserResUtils.isMaleInt(item.playstatus) ? View.VISIBLE : View.GONE);
            rl_live_off.setVisibility(UserResUtils.isMaleInt(item.playstatus) ? View.GONE : View.VISIBLE);
        }
        tv_live_online_num.setText(item.personnum);

        tv_live_name.setText(item.uinfo.nick);


        if (StringUtils.isNotEmpty(item.country)) {
            tv_live_area.setText(item.country);
        } else {
            tv_live_area.setText(mContext.getString(R.string.no_local));
        }
        // SVIP is checked before VIP, so at most one badge image is shown, and the view is hidden
        // when neither check passes.
        if (UserResUtils.isMaleString(item.uinfo.svip))
        {
            iv_list_vip.setVisibility(View.VISIBLE);
            iv_list_vip.setImageResource(R.drawable.icon_page_svip);
        }
        else if (UserResUtils.isMaleString(item.uinfo.vip))
        {
            iv_list_vip.setVisibility(View.VISIBLE);
            iv_list_vip.setImageResource(R.drawable.icon_page_vip);
        }
        else{
            iv_list_vip.setVisibility(View.GONE);
        }

    }
}
