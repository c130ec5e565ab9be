/*
 * Binds the recommend list, where each entry is drawn either as a party card or as a live room
 * card. convert first branches on item.type: the literal "party" shows only the party title over a
 * fixed background and hides every other overlay and text. Any other type shows the name, area and
 * count texts, then picks one of three states (party room, PK or ordinary live) from item.ts.
 * setViewsVisibility toggles the three text views together, so both branches leave them
 * consistent. A null item leaves the cell untouched.
 */
package com.quadario.main.live.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.RecommendListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

/**
 * @Abstract: 推荐列表适配器
 */

public class RecommendListAdapter extends BaseQuickAdapter<RecommendListModel.RecommendModel, BaseViewHolder> {

    public RecommendListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendListModel.RecommendModel item) {
        SimpleDraweeView iv_photo = (SimpleDraweeView) helper.getView(R.id.iv_photo);//头像
        TextView tv_live_name = (TextView) helper.getView(R.id.tv_live_name);//主播名字
        TextView tv_live_area = (TextView) helper.getView(R.id.tv_live_area);//主播地区
        TextView tv_live_online_num = (TextView) helper.getView(R.id.tv_live_online_num);//观看人数
        RelativeLayout rl_live_on = helper.getView(R.id.rl_live_on);
        RelativeLayout rl_live_off = helper.getView(R.id.rl_live_off);
        ImageView iv_list_vip = helper.getView(R.id.iv_list_vip);
        ImageView ivPk = (ImageView) helper.getView(R.id.iv_pk);//Pk图标
        ImageView partyIcon = (ImageView) helper.getView(R.id.partyIcon);//派对图标
        TextView partyTitle = (TextView) helper.getView(R.id.partyTxtTitle);//派对标题
        LottieAnimationView partyLottie = (LottieAnimationView) helper.getView(R.id.partyImgLottie);//派对lottie动画

        if (item != null) {
            // "party".equals accepts a null type, which then falls into the live branch.
            if ("party".equals(item.type)) {//派对背景图片不同
                partyTitle.setVisibility(View.VISIBLE);
                // The background comes from a drawable resource rather than item.photo, so party
                // cards never show the host photo.
                ImageLoader.getInstance().loadResource(iv_photo, R.dimen.dp_173, R.dimen.dp_173, R.drawable.party_item_bg);
                iv_list_vip.setVisibility(View.GONE);
                ivPk.setVisibility(View.GONE);
                partyIcon.setVisibility(View.GONE);
                partyLottie.setVisibility(View.GONE);
                rl_live_off.setVisibility(View.GONE);
                rl_live_on.setVisibility(View.GONE);
                // Every overlay is hidden here because holders are reused between party and live
                // entries. Without this, a party card could keep the badges or texts of a live
                // card bound before it.
                setViewsVisibility(tv_live_name, tv_live_area, tv_live_online_num, View.GONE);
            } else {//直播
                // The texts are made visible again, since a party card bound earlier to this
                // holder may have hidden them.
                setViewsVisibility(tv_live_name, tv_live_area, tv_live_online_num, View.VISIBLE);
                partyTitle.setVisibility(View.GONE);
                int placeholderRes = UserResUtils.getAvatarDefaultRes(String.valueOf(item.uinfo.gender));
                ImageLoader.getInstance().loadWithPlaceholder(iv_photo, placeholderRes, R.dimen.dp_173, R.dimen.dp_173, item.photo);

                String country = item.country;
                String place = item.place;
                if (StringUtils.isNotEmpty(country)) {
                    tv_live_area.setText(country);
                } else {
                    tv_live_area.setText(mContext.getString(R.string.no_local));
                }
                tv_live_online_num.setText(item.personnum);

                // isParty is checked before isPk, so an item for which both return true is drawn
                // as a party room.
                if (item.ts.isParty()) {
                    ivPk.setVisibility(View.GONE);
                    // Party rooms show the party icon and the lottie animation in place of the
                    // on/off overlays, and use title over nick for the name.
                    partyIcon.setVisibility(View.VISIBLE);
                    rl_live_off.setVisibility(View.GONE);
                    rl_live_on.setVisibility(View.GONE);
                    partyLottie.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.title)) {
                        tv_live_name.setText(item.title);
                    } else {
                        tv_live_name.setText(item.uinfo.nick);
                    }

                } else if (item.ts.isPk()) {//PK图标控制
                    ivPk.setVisibility(View.VISIBLE);
                    partyIcon.setVisibility(View.GONE);
                    rl_live_off.setVisibility(View.GONE);
                    rl_live_on.setVisibility(View.GONE);
                    partyLottie.setVisibility(View.GONE);

                    tv_live_name.setText(item.uinfo.nick);
                } else {
                    tv_live_name.setText(item.uinfo.nick);
                    ivPk.setVisibility(View.GONE);
                    partyIcon.setVisibility(View.GONE);
                    // Only the exact string "1" counts as on air. Null, "0" or any other value
                    // shows the off-air layout.
                    rl_live_on.setVisibility("1".equals(item.playstatus) ? View.VISIBLE : View.GONE);
                    rl_live_off.setVisibility("1".equals(item.playstatus) ? View.GONE : View.VISIBLE);
                    partyLottie.setVisibility(View.GONE);
                }

                // The badge is decided for every live card in any of the three states, and SVIP
                // takes precedence over VIP.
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


    }

    /**
     * Applies one visibility to all three text views. There is no null check, so each view must
     * exist in the layout.
     */
    private void setViewsVisibility(TextView textView1, TextView textView2, TextView textView3, int state) {
        textView1.setVisibility(state);
        textView2.setVisibility(state);
        textView3.setVisibility(state);
    }

}
