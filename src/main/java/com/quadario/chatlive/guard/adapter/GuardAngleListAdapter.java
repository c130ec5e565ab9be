/*
 * Binds guard list entries to rows of guard_angel_list_item: a row whose noData is -1 shows only
 * the empty-state layout, and any other row shows the avatar, nickname, guard flag, level badge
 * and remaining days. The "year" guard type picks different background and flag drawables. Tapping
 * the avatar passes the bound entry to the listener set with setOnAngleClickListener, which is
 * looked up when the tap happens.
 */
package com.quadario.chatlive.guard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.guard.GuardListModel;
import com.quadario.chatlive.stream.R;
import com.quadario.libres.BadgeRes;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 守护列表-天使
 */
public class GuardAngleListAdapter extends BaseQuickAdapter<GuardListModel.Star, BaseViewHolder> {
    /**
     * Used for Glide image loads and string resources.
     */
    private Context context;
    private OnAngleClickListener angleClickListener;

    public GuardAngleListAdapter(Context context) {
        super(R.layout.guard_angel_list_item);
        this.context = context;
    }

    /**
     * Both branches set all three layouts' visibility because a recycled row may arrive in the
     * other state.
     */
    @Override
    protected void convert(BaseViewHolder helper, final GuardListModel.Star item) {

        RelativeLayout avatarLayout = (RelativeLayout) helper.getView(R.id.guardListAngelItemAvatarLayout);
        RoundedImageView avatarImg = (RoundedImageView) helper.getView(R.id.guardListAngelItemAvatarImg);
        LinearLayout infoLayout = (LinearLayout) helper.getView(R.id.guardListAngelItemInfoLayout);
        TextView nameTxt = (TextView) helper.getView(R.id.guardListAngelItemNameTxt);
        ImageView guardIcon = (ImageView) helper.getView(R.id.guardListAngelItemIcon);
        TextView levelTxt = (TextView) helper.getView(R.id.guardListAngelItemLevelTxt);
        TextView remainDaysTxt = (TextView) helper.getView(R.id.guardListAngelItemRemainDaysTxt);
        LinearLayout noDataLayout = (LinearLayout) helper.getView(R.id.guardListAngelItemNoDataLayout);

        if(-1 == item.noData){
            avatarLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            avatarLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            // Any exception here, such as a null uinfo or a non-numeric level, stops the remaining
            // steps for this row and is only printed.
            try {
                // "year" selects the premium background; any other value, null included, gets the
                // normal one.
                if("year".equals(item.gdtype)){
                    avatarLayout.setBackgroundResource(R.drawable.bg_list_guard_zhizun);
                }else{
                    avatarLayout.setBackgroundResource(R.drawable.bg_list_guard_normal);
                }

                Glide.with(context).load(item.uinfo.avatar).into(avatarImg);

                nameTxt.setText(item.uinfo.nick);

                if("year".equals(item.gdtype)){
                    guardIcon.setImageResource(R.drawable.icon_zhizun_guard_flag);
                }else {
                    guardIcon.setImageResource(R.drawable.icon_normal_guard_flag);
                }

                levelTxt.setText(item.uinfo.level);
                // The level string is parsed to pick the badge, e.g. "12" gives
                // getUserLevelRes(12).
                levelTxt.setBackgroundResource(BadgeRes.getUserLevelRes(Integer.parseInt(item.uinfo.level)));
                // leftday is substituted into the remaining-days format string.
                remainDaysTxt.setText(context.getResources().getString(R.string.guard_list_angel_remain_days, item.leftday));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set on each bind, replacing the one a recycled row carried, so a tap reports this row's
        // item.
        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (angleClickListener != null) {
                    angleClickListener.onAngleClick(item);
                }
            }
        });
    }

    public void setOnAngleClickListener(OnAngleClickListener listener) {
        this.angleClickListener = listener;
    }

    public interface OnAngleClickListener {
        void onAngleClick(GuardListModel.Star item);
    }
}
