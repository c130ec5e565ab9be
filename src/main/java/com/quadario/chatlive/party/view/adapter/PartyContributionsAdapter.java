/*
 * Renders a contribution ranking. The first three rows show place icons instead of numbers, and
 * later rows show their 1-based rank. Each row also shows an avatar, nickname, gender icon, level
 * badge, VIP badge and a formatted score. The caller supplies the layout id and initial data, and
 * tapping an avatar passes that row's item to the listener set through setOnItemClickListener.
 */
package com.quadario.chatlive.party.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.party.PartyContributionsModel;
import com.quadario.chatlive.stream.R;
import com.quadario.libres.BadgeRes;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Describe:贡献榜适配器
 */
public class PartyContributionsAdapter extends BaseQuickAdapter<PartyContributionsModel.Item, BaseViewHolder> {

    /**
     * Used only to read the score label string.
     */
    private Context context;

    /**
     * Must be set before any avatar is tapped, because the click handler calls it without a null
     * check.
     */
    private OnItemClickListener listener;

    public PartyContributionsAdapter(Context context, int layoutResId, List<PartyContributionsModel.Item> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PartyContributionsModel.Item item) {
        // Layout positions 0, 1 and 2 get the one, two and three icons as background with empty
        // text. Any other position clears the background with 0, so a recycled row does not keep
        // an icon, and shows its position plus one; for example, position 3 shows 4.
        if (helper.getLayoutPosition() == 0) {
            helper.setBackgroundRes(R.id.partyContributionsAdapterImgFlag, R.drawable.icon_party_contribution_one);
            helper.setText(R.id.partyContributionsAdapterImgFlag, "");
        } else if (1 == helper.getLayoutPosition()) {
            helper.setBackgroundRes(R.id.partyContributionsAdapterImgFlag, R.drawable.icon_party_contribution_two);
            helper.setText(R.id.partyContributionsAdapterImgFlag, "");
        } else if (2 == helper.getLayoutPosition()) {
            helper.setBackgroundRes(R.id.partyContributionsAdapterImgFlag, R.drawable.icon_party_contribution_three);
            helper.setText(R.id.partyContributionsAdapterImgFlag, "");
        } else {
            helper.setBackgroundRes(R.id.partyContributionsAdapterImgFlag, 0);
            helper.setText(R.id.partyContributionsAdapterImgFlag, "" + (helper.getLayoutPosition() + 1));
        }

        SimpleDraweeView simpleDraweeViewHeadPic = helper.getView(R.id.partyContributionsAdapterImgAvatar);
        loadAvatar(simpleDraweeViewHeadPic, item);
        helper.setText(R.id.partyContributionsAdapterTxtName, item.uinfo.nick);
        // Gender must be numeric text or parseInt throws; 1 selects the male icon, and any other
        // number selects the female icon.
        if (1 == Integer.parseInt(item.uinfo.gender)) {
            helper.setImageResource(R.id.partyContributionsAdapterImgGender, R.drawable.page_male);
        } else {
            helper.setImageResource(R.id.partyContributionsAdapterImgGender, R.drawable.page_female);
        }
        // Level must also be numeric; its value picks the badge drawable, and the raw text is
        // shown on the badge.
        int level = BadgeRes.getUserLevelRes(Integer.parseInt(item.uinfo.level));
        helper.setBackgroundRes(R.id.partyContributionsAdapterLayoutULevel, level);
        helper.setText(R.id.partyContributionsAdapterTxtULevel, item.uinfo.level);
        ImageView vip = helper.getView(R.id.iv_vip);
        // SVIP takes precedence over VIP.
        if ("1".equals(item.uinfo.svip)) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.svip_icon);
        } else if ("1".equals(item.uinfo.vip)) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.vip_icon);
        } else {
            vip.setVisibility(View.GONE);
        }
        // The score must parse as an int. Scores of 10000 or more are shown in thousands with one
        // decimal after the label string; for example, 15000 becomes 15.0 and shows as "15.0 k".
        // Smaller scores show the raw score text.
        int num = Integer.valueOf(item.score);
        if (num >= 10000) {
            DecimalFormat df = new DecimalFormat("#.0");
            String kValue = df.format(num / 1000f);
            helper.setText(R.id.partyContributionsAdapterTxtCount, context.getResources().getString(R.string.pk_contributions_money) + kValue + " k");
        } else {
            helper.setText(R.id.partyContributionsAdapterTxtCount, context.getResources().getString(R.string.pk_contributions_money) + item.score);
        }
    }

    /**
     * Loads the avatar as a round image and ties its click to this row's item; the listener field
     * is read at click time, so setting it after binding still takes effect.
     */
    private void loadAvatar(SimpleDraweeView simpleDraweeView, final PartyContributionsModel.Item item) {
        Glide.with(simpleDraweeView).load(item.uinfo.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(simpleDraweeView);

        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(PartyContributionsModel.Item item);
    }
}
