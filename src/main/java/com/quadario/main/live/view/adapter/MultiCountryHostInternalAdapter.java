/*
 * Binds one host entry inside a country group of the multi-country host list to a cell inflated
 * from the layout id given to the constructor. BaseQuickAdapter calls convert for each item it
 * shows. convert fills the photo, falling back to a gender-based default avatar, and chooses
 * between a PK marker and the on-air/off-air overlays. It then writes the name, viewer count and
 * country, and shows at most one of the SVIP or VIP badges. Each visibility is set in every
 * branch, so a recycled cell does not keep the previous item's state.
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
import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

/**
 * 多国主播列表页：国家内部adapter
 */
public class MultiCountryHostInternalAdapter extends BaseQuickAdapter<MultiCountryHostListModel.DataBean.CountryHostGroupBean.ItemsBean, BaseViewHolder>
{

    public MultiCountryHostInternalAdapter(int layoutResId)
    {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiCountryHostListModel.DataBean.CountryHostGroupBean.ItemsBean item)
    {
        SimpleDraweeView iv_photo = (SimpleDraweeView) helper.getView(R.id.iv_photo);//头像
        TextView tv_live_name = (TextView) helper.getView(R.id.tv_live_name);//主播名字
        TextView tv_live_area = (TextView) helper.getView(R.id.tv_live_area);//主播地区
        TextView tv_live_online_num = (TextView) helper.getView(R.id.tv_live_online_num);//观看人数
        RelativeLayout rl_live_on = helper.getView(R.id.rl_live_on);
        RelativeLayout rl_live_off = helper.getView(R.id.rl_live_off);
        ImageView iv_list_vip = helper.getView(R.id.iv_list_vip);
        ImageView iv_pk = (ImageView) helper.getView(R.id.iv_pk);//Pk图标

        // A null or empty photo URL uses the local default avatar, picked from uinfo.gender turned
        // into a string. Otherwise the URL is loaded, with 0 passed for both size arguments.
        if (TextUtils.isEmpty(item.photo)) {
            iv_photo.setActualImageResource(UserResUtils.getAvatarDefaultRes(String.valueOf(item.uinfo.gender)));
        } else {
            ImageLoader.getInstance().loadImage(iv_photo, 0, 0, item.photo);
        }

        // PK wins over play status: when item.ts.isPk() is true, both the on-air and off-air
        // overlays are hidden, so only the PK icon shows.
        if (item.ts.isPk()) {//PK图标控制
            iv_pk.setVisibility(View.VISIBLE);
            rl_live_off.setVisibility(View.GONE);
            rl_live_on.setVisibility(View.GONE);
        } else {
            iv_pk.setVisibility(View.GONE);
            // playstatus is a string parsed with Integer.valueOf, so it must hold a decimal
            // integer or a NumberFormatException is thrown. The same isMaleInt result drives both
            // lines, so exactly one of the two overlays is visible.
            rl_live_on.setVisibility(UserResUtils.isMaleInt(Integer.valueOf(item.playstatus)) ? View.VISIBLE : View.GONE);
            rl_live_off.setVisibility(UserResUtils.isMaleInt(Integer.valueOf(item.playstatus)) ? View.GONE : View.VISIBLE);
        }
        tv_live_name.setText(item.uinfo.nick);
        tv_live_online_num.setText(item.personnum);

        //地区信息
        if (StringUtils.isNotEmpty(item.country)) {
            tv_live_area.setText(item.country);
        } else {
            // An empty or null country shows the no_local string resource rather than leaving the
            // text of an earlier item.
            tv_live_area.setText(mContext.getString(R.string.no_local));
        }
        // SVIP is tested first, so a user for whom both checks pass gets only the SVIP icon. Each
        // branch that shows the badge also sets it VISIBLE, because a recycled cell may have
        // hidden it.
        if (UserResUtils.isMaleIntAlt(item.uinfo.svip)) {
            iv_list_vip.setVisibility(View.VISIBLE);
            iv_list_vip.setImageResource(R.drawable.icon_page_svip);
        } else if (UserResUtils.isMaleIntAlt(item.uinfo.vip)) {
            iv_list_vip.setVisibility(View.VISIBLE);
            iv_list_vip.setImageResource(R.drawable.icon_page_vip);
        } else {
            iv_list_vip.setVisibility(View.GONE);
        }

    }

}
