/*
 * Binds guardian list entries into rows through BaseQuickAdapter, showing nickname, a level badge,
 * the guard tier icons, remaining days and a circular avatar. A tap on a row opens that user's
 * personal center. The host fragment passed in supplies resources for the days text and scopes
 * avatar loading.
 */
package com.quadario.main.user.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.guard.GuardianListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.libres.BadgeRes;
import com.quadario.main.R;

/**
 * 记录： 守护列表适配器
 */

public class PersonalGuardianListAdapter extends BaseQuickAdapter<GuardianListModel.DataBean.GuardianBean, BaseViewHolder> {

    /**
     * Used for getContext() and as the ImageLoader scope, so rows must only be bound while the
     * fragment is attached.
     */
    private Fragment fragment;
    public PersonalGuardianListAdapter(int layoutResId, Fragment fragment) {
        super(layoutResId);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GuardianListModel.DataBean.GuardianBean bean) {
        ImageView avatarImg = helper.getView(R.id.iv_avatar);
        ImageView guardLevelIconImg = helper.getView(R.id.iv_guard_level_bg);
        ImageView guardLevelImg = helper.getView(R.id.iv_guard_level);
        TextView nameText = helper.getView(R.id.tv_name);
        TextView remainingDays = helper.getView(R.id.tv_remaining_days);
        TextView levelText = helper.getView(R.id.tv_level);

        nameText.setText(bean.uinfo.nick);
        levelText.setText(String.valueOf(bean.uinfo.level));
        // The badge background is chosen from the same level value shown as text.
        levelText.setBackgroundResource(BadgeRes.getUserLevelRes(bean.uinfo.level));

        // Rows are recycled, so each branch sets both icons' visibility itself; otherwise a reused
        // row could keep the previous entry's tier icons.
        if (bean.isNormal()) {
            guardLevelImg.setVisibility(View.VISIBLE);
            guardLevelIconImg.setVisibility(View.VISIBLE);
            guardLevelImg.setImageResource(R.drawable.icon_normal_guard_flag);
            guardLevelIconImg.setImageResource(R.drawable.bg_list_guard_normal);
        } else if (bean.isZhiZun()) {
            guardLevelImg.setVisibility(View.VISIBLE);
            guardLevelIconImg.setVisibility(View.VISIBLE);
            guardLevelImg.setImageResource(R.drawable.icon_zhizun_guard_flag);
            guardLevelIconImg.setImageResource(R.drawable.bg_list_guard_zhizun);
        } else {
            // Any tier other than the two above clears the flag image and hides both icons.
            guardLevelImg.setImageResource(0);
            guardLevelImg.setVisibility(View.GONE);
            guardLevelIconImg.setVisibility(View.GONE);
        }

        // leftday fills the placeholder in the guard_remaining_days format string.
        remainingDays.setText(fragment.getContext().getResources().getString(R.string.guard_remaining_days, bean.leftday));
        ImageLoader.with(fragment).load(bean.uinfo.avatar).circleCrop().into(avatarImg);


        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every bind, so it captures the current bean and not
                // a recycled row's earlier one.
                AppRouter.openPersonalCenter(bean.uinfo.uid);
            }
        });

    }
}
