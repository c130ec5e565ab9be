/*
 * Binds one ranked user into a list row: the avatar gets a circular ring whose color depends on
 * the row's place, the first three rows show a medal drawable and later rows show their number,
 * and then the nickname, the age with a gender background, a score line and a vip badge are filled
 * in. The adapter position decides the place styling. The rank type fixed at construction decides
 * which score text is written.
 */
package com.quadario.chatlive.base.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.base.view.LiveRoomUtils;
import com.quadario.chatlive.biz2.model.stream.RankItemInfo;
import com.quadario.chatlive.gson.NumberUtil;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.util.GenderUtils;

public class LiveRankListAdapter extends BaseQuickAdapter<RankItemInfo, BaseViewHolder> {

    /**
     * Checked on every bind by the LiveRoomUtils consume and wealth tests; a type that matches
     * neither leaves the score view untouched.
     */
    private String rankType = "";

    public LiveRankListAdapter(int layoutResId,String rankType) {
        super(layoutResId);
        this.rankType = rankType;
    }
    @Override
    protected void convert(BaseViewHolder helper, RankItemInfo item) {
        // The layout position is the rank. Position 0 is first place, and rows from position 3 on
        // show position+1 as text, so position 4 shows "5".
        int position = helper.getLayoutPosition();
        SimpleDraweeView headImg = helper.getView(R.id.iv_avatar);
        TextView indexName = helper.getView(R.id.tv_rank);
        TextView nickName = helper.getView(R.id.tv_name);
        TextView userAge = helper.getView(R.id.tv_age);
        ImageView svip_imgv = helper.getView(R.id.iv_vip);
        TextView rankingCount = helper.getView(R.id.tv_ranking_count);
        int placeholder  = GenderUtils.getGenderPlaceholder(item.uinfo.gender);
        // Every branch sets both the ring and the rank label, so a recycled row does not keep the
        // medal or ring of the rank it showed before.
        if(position ==0){
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setBorder(Color.parseColor("#ffd42a"), 2);
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = headImg.getHierarchy();
            hierarchy.setRoundingParams(roundingParams);
            headImg.setHierarchy(hierarchy);
            indexName.setText("");
            indexName.setBackgroundResource(R.drawable.rank1);

        }else if(position ==1){
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setBorder(Color.parseColor("#bfbfc9"), 2);
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = headImg.getHierarchy();
            hierarchy.setRoundingParams(roundingParams);
            headImg.setHierarchy(hierarchy);
            indexName.setText("");
            indexName.setBackgroundResource(R.drawable.rank2);

        } else if(position ==2){
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setBorder(Color.parseColor("#99989f"), 2);
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = headImg.getHierarchy();
            hierarchy.setRoundingParams(roundingParams);
            headImg.setHierarchy(hierarchy);
            indexName.setText("");
            indexName.setBackgroundResource(R.drawable.rank3);
        }else{
            RoundingParams roundingParams = new RoundingParams();
            // Color 0 is fully transparent, so rows after third place get a round avatar with no
            // visible ring but the same 2-pixel border width.
            roundingParams.setBorder(0, 2);
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = headImg.getHierarchy();
            hierarchy.setRoundingParams(roundingParams);
            headImg.setHierarchy(hierarchy);
            indexName.setText(String.valueOf(position+1));
            // 0x000000 has zero alpha, so this replaces any medal drawable left from an earlier
            // bind with a transparent background.
            indexName.setBackgroundColor(0x000000);
        }


        ImageLoader.getInstance().display(headImg,placeholder,R.dimen.dp_47,R.dimen.dp_47,item.uinfo.avatar);
        nickName.setText(DisplayUtils.truncate(item.uinfo.nick, 8));
        userAge.setText(String.valueOf(item.uinfo.age));
        // Only gender "1" gives the male background; any other value, including null, gives the
        // female one.
        userAge.setBackgroundResource("1".equals(item.uinfo.gender) ? R.drawable.list_male : R.drawable.list_female);
        // If neither rank test matches, rankingCount is not written here, so a recycled row keeps
        // its earlier score text.
        if(LiveRoomUtils.isConsumeRank(rankType)){
            rankingCount.setText(String.format(mContext.getString(R.string.rank_Consume), NumberUtil.formatCount(item.score)));
        }else if(LiveRoomUtils.isWealthRank(rankType)){
            rankingCount.setText(mContext.getString(R.string.grade_update_wealth_meg9)+":"+ NumberUtil.formatCount(item.score));
        }
        // svip is checked first, so a user flagged as both svip and vip shows only the svip icon;
        // with neither flag the badge is removed from layout.
        if("1".equals(item.uinfo.svip)){
            svip_imgv.setVisibility(View.VISIBLE);
            svip_imgv.setImageResource(R.drawable.svip_icon);
        } else if("1".equals(item.uinfo.vip)){
            svip_imgv.setVisibility(View.VISIBLE);
            svip_imgv.setImageResource(R.drawable.vip_icon);
        }else{
            svip_imgv.setVisibility(View.GONE);
        }
    }


}
