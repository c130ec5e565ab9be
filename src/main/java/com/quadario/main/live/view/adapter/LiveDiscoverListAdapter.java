/*
 * Binds one live stream card in the discover list. convert first hides the VIP icon and the party
 * title. It loads the avatar, using a gender-based placeholder. It then picks one of three
 * layouts: party, PK, or normal live-on/live-off. Finally it fills the viewer count and the
 * country line.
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
import com.quadario.chatlive.biz2.model.live.LiveDiscoverListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

public class LiveDiscoverListAdapter extends BaseQuickAdapter<LiveDiscoverListModel.LiveDiscoverModel, BaseViewHolder> {

    public LiveDiscoverListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveDiscoverListModel.LiveDiscoverModel model) {

        //1. 控件
        SimpleDraweeView ivPhoto = helper.getView(R.id.iv_photo);
        TextView liveName = helper.getView(R.id.tv_live_name);
        TextView liveOnline = helper.getView(R.id.tv_live_area);
        TextView liveOnlineNum = helper.getView(R.id.tv_live_online_num);
        RelativeLayout rlLiveOn = helper.getView(R.id.rl_live_on);
        TextView tvStatus = helper.getView(R.id.tv_status);
        RelativeLayout rlLiveOff = helper.getView(R.id.rl_live_off);
        ImageView ivListVip = helper.getView(R.id.iv_list_vip);
        ImageView ivPk = helper.getView(R.id.iv_pk);
        ImageView partyIcon = helper.getView(R.id.partyIcon);
        TextView partyTxtTitle = helper.getView(R.id.partyTxtTitle);
        LottieAnimationView partyImgLottie = helper.getView(R.id.partyImgLottie);

        //2. 初始化
        ivListVip.setVisibility(View.GONE);
        partyTxtTitle.setVisibility(View.GONE);
        // show  pic
        ImageLoader
                .getInstance()
                .loadWithPlaceholder(ivPhoto, UserResUtils.getAvatarDefaultRes(model.gender), R.dimen.dp_111, R.dimen.dp_111, model.photo);
        // Party is tested before PK, so a stream for which both isParty and isPk return true is
        // drawn as a party. Each branch sets all five status views, so a recycled row never keeps
        // another item's badges.
        if(model.ts.isParty()) {
            ivPk.setVisibility(View.GONE);
            partyIcon.setVisibility(View.VISIBLE);
            rlLiveOff.setVisibility(View.GONE);
            rlLiveOn.setVisibility(View.GONE);
            partyImgLottie.setVisibility(View.VISIBLE);
            // A party card shows its title and falls back to the nick when the title is null or
            // empty.
            if(!TextUtils.isEmpty(model.title)) {
                liveName.setText(model.title);
            } else {
                liveName.setText(model.nick);
            }

        } else if(model.ts.isPk()) {  //如果是pk，则显示pk图标
            ivPk.setVisibility(View.VISIBLE);
            partyIcon.setVisibility(View.GONE);
            rlLiveOff.setVisibility(View.GONE);
            rlLiveOn.setVisibility(View.GONE);
            partyImgLottie.setVisibility(View.GONE);
            liveName.setText(model.nick);
        } else {  // normal
            ivPk.setVisibility(View.GONE);
            partyIcon.setVisibility(View.GONE);
            // Only playstatus "1" counts as live. Any other value, including null, shows the
            // live-off badge instead.
            rlLiveOn.setVisibility("1".equals(model.playstatus) ? View.VISIBLE : View.GONE);
            rlLiveOff.setVisibility("1".equals(model.playstatus) ? View.GONE : View.VISIBLE);
            partyImgLottie.setVisibility(View.GONE);
            liveName.setText(model.nick);
        }

        liveOnlineNum.setText(String.valueOf(model.personnum));

        // The cast selects the CharSequence overload. An empty country shows the no_local string
        // instead of blank text.
        if(StringUtils.isNotEmpty((CharSequence) model.country)){
            liveOnline.setText(model.country);
        }else{
            liveOnline.setText(mContext.getString(R.string.no_local));
        }


    }
}
