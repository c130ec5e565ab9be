/*
 * Binds one leaderboard row. convert styles the avatar ring and rank badge from the row position.
 * It loads the avatar, name and age, then labels the score according to the adapter's rankType
 * key, checked against the RankKeys groups. Last, it sets the VIP icon, the follow button and the
 * live indicator. Taps on the follow button are reported through the adapter's child click
 * mechanism, so the caller handles following.
 */
package com.quadario.main.live.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.gson.NumberUtil;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;
import com.quadario.main.live.view.RankKeys;

public class LiveRankListAdapter extends BaseQuickAdapter<LiveRankListModel.DataBean.ItemsBean, BaseViewHolder> {

    /**
     * Fixed at construction and compared on every bind against RankKeys groups. One adapter
     * therefore serves one leaderboard group.
     */
    private String rankType = "";

    public LiveRankListAdapter(int layoutResId, String rankType) {
        super(layoutResId);
        this.rankType = rankType;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LiveRankListModel.DataBean.ItemsBean model) {

        // The layout position drives both the medal styling and the divider, so the rank shown is
        // the row's place in the list, not a value from the model.
        int position = helper.getLayoutPosition();

        SimpleDraweeView headIcon = helper.getView(R.id.iv_avatar);
        final FrameLayout flLiving = helper.getView(R.id.fl_living);
        LottieAnimationView lottieLiving = helper.getView(R.id.lottie_living);
        TextView rankingIcon = helper.getView(R.id.tv_rank);
        TextView rankingName = helper.getView(R.id.tv_name);
        TextView rankingOld = helper.getView(R.id.tv_age);
        ImageView rankingVIP = helper.getView(R.id.iv_vip);
        TextView rankingCount = helper.getView(R.id.tv_ranking_count);
        ImageView rankingDz = helper.getView(R.id.iv_type);
        ImageView ivAddFollow = helper.getView(R.id.iv_add_follow);
        View viewLine = helper.getView(R.id.view_line);

        int defaultAvatarRes = UserResUtils.getAvatarDefaultRes(model.uinfo.gender);
        // The divider is hidden only on the final row. With 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        viewLine.setVisibility(position == getData().size() - 1 ? View.GONE : View.VISIBLE);
        // Every branch writes new RoundingParams and a new badge text or background. A recycled
        // row therefore drops the previous item's medal, for example when a view used for position
        // 0 is rebound at position 7.
        switch (position) {
            case 0:
                RoundingParams rp = new RoundingParams();
                rp.setBorder(Color.parseColor("#ffd42a"), 2f);
                rp.setRoundAsCircle(true);
                GenericDraweeHierarchy dh = headIcon.getHierarchy();
                dh.setRoundingParams(rp);
                headIcon.setHierarchy(dh);
                // The top three show a medal drawable instead of a number, so the text is cleared.
                rankingIcon.setText("");
                rankingIcon.setBackgroundResource(R.drawable.rank1);

                break;
            case 1:
                RoundingParams rp1 = new RoundingParams();
                rp1.setBorder(Color.parseColor("#bfbfc9"), 2f);
                rp1.setRoundAsCircle(true);
                GenericDraweeHierarchy dh1 = headIcon.getHierarchy();
                dh1.setRoundingParams(rp1);
                headIcon.setHierarchy(dh1);
                rankingIcon.setText("");
                rankingIcon.setBackgroundResource(R.drawable.rank2);
                break;
            case 2:
                RoundingParams rp2 = new RoundingParams();
                rp2.setBorder(Color.parseColor("#99989f"), 2f);
                rp2.setRoundAsCircle(true);
                GenericDraweeHierarchy dh2 = headIcon.getHierarchy();
                dh2.setRoundingParams(rp2);
                headIcon.setHierarchy(dh2);
                rankingIcon.setText("");
                rankingIcon.setBackgroundResource(R.drawable.rank3);
                break;
            default:
                RoundingParams rp3 = new RoundingParams();
                rp3.setBorder(0, 2f);
                rp3.setRoundAsCircle(true);
                GenericDraweeHierarchy dh3 = headIcon.getHierarchy();
                dh3.setRoundingParams(rp3);
                headIcon.setHierarchy(dh3);
                // Rows after the top three show their 1-based rank, so position 3 shows "4".
                // Background colour 0 removes any medal left from reuse, and border colour 0 draws
                // no visible ring.
                rankingIcon.setText(String.valueOf(position + 1));
                rankingIcon.setBackgroundColor(0);
                break;
        }

        ImageLoader.getInstance().loadWithPlaceholder(headIcon, defaultAvatarRes, R.dimen.dp_47, R.dimen.dp_47, model.uinfo.avatar);
        // The nick is shortened through DisplayUtils.limitLength with a limit of 8.
        rankingName.setText(DisplayUtils.limitLength(model.uinfo.nick, 8));

        rankingOld.setText(String.valueOf(model.uinfo.age));
        // Gender "1" gets the male age badge. Every other value, including null, gets the female
        // badge.
        rankingOld.setBackgroundResource("1".equals(model.uinfo.gender)? R.drawable.list_male : R.drawable.list_female);

        // If rankType matches none of the three groups, the count text and icon are left as the
        // row last had them.
        if (RankKeys.isHostKey(rankType)) {
            // Host boards show the score with the blue diamond icon, user boards with the gold
            // coin, and fans boards with the fans icon. Each formats the count through
            // NumberUtil.formatCount into its own string resource.
            rankingCount.setText(String.format(mContext.getString(R.string.rank_have), NumberUtil.formatCount(model.score)));
            rankingDz.setImageResource(R.drawable.blue_diamonds);
        } else if (RankKeys.isUserKey(rankType)) {
            rankingCount.setText(String.format(mContext.getString(R.string.rank_Consume), NumberUtil.formatCount(model.score)));
            rankingDz.setImageResource(R.drawable.icon_gold_coin);
        } else if (RankKeys.isFansKey(rankType)) {
            rankingCount.setText(String.format(mContext.getString(R.string.rank_has), NumberUtil.formatCount(model.score)));
            rankingDz.setImageResource(R.drawable.icon_rank_fans);
        }

        // SVIP is checked before VIP, so a user who is both shows only the SVIP icon.
        if (model.uinfo.isSvip()) {
            rankingVIP.setVisibility(View.VISIBLE);
            rankingVIP.setImageResource(R.drawable.svip_icon);
        } else if (model.uinfo.isVip()) {
            rankingVIP.setVisibility(View.VISIBLE);
            rankingVIP.setImageResource(R.drawable.vip_icon);
        } else {
            rankingVIP.setVisibility(View.GONE);
        }
        ivAddFollow.setImageResource(model.isFollow() ? R.drawable.follow_added : R.drawable.follow_add);
        ivAddFollow.setBackgroundResource(model.isFollow() ? R.drawable.follow_added_bg : R.drawable.page_follow_bg);
        // The follow button is hidden on the current user's own row, matched by comparing the
        // session user id with the row's uid.
        ivAddFollow.setVisibility(UserSessionManager.getInstance().getUserId().equals(model.uinfo.uid) ? View.GONE : View.VISIBLE);

        // The animation is started or cancelled on every bind, so a recycled row of someone not
        // live does not keep playing.
        if (model.uinfo.isLiving()) {
            flLiving.setVisibility(View.VISIBLE);
            lottieLiving.playAnimation();
        } else {
            flLiving.setVisibility(View.GONE);
            lottieLiving.cancelAnimation();
        }
        // Registers iv_add_follow so taps reach the adapter's child click listener, which is set
        // by whoever owns this adapter.
        helper.addOnClickListener(R.id.iv_add_follow);
    }
}
