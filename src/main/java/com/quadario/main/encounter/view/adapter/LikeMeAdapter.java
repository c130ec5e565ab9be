/*
 * Binds rows of users who liked the current user: avatar with a gender-based placeholder,
 * nickname, signature, age on a gender badge, and a VIP or SVIP mark. Taps on the yes button go
 * out through the base adapter's child-click mechanism; this class holds no listener of its own.
 */
package com.quadario.main.encounter.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

public class LikeMeAdapter extends BaseQuickAdapter<UserListModel.UserInListModel, BaseViewHolder> {
    public LikeMeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListModel.UserInListModel item) {
        SimpleDraweeView headpicImage = helper.getView(R.id.iv_avatar);
        TextView name = helper.getView(R.id.tv_name);
        ImageView isVip = helper.getView(R.id.iv_vip);
        TextView mood = helper.getView(R.id.tv_like_me_mood);
        TextView age = helper.getView(R.id.tv_age);
        // Registered before the null check, so a row with a null item still forwards yes-button
        // taps.
        helper.addOnClickListener(R.id.iv_like_me_yes);
        if (item != null) {
            ImageLoader.getInstance().loadImage(headpicImage,
                    item.avatar,
                    UserResUtils.getAvatarDefaultRes(item.gender),
                    UserResUtils.getAvatarDefaultRes(item.gender), 0, 0);
            name.setText(item.nick);
            mood.setText(item.sign);
            // Gender "1" selects the male badge; every other value selects the female one.
            age.setBackgroundResource(item.gender.equals("1") ? R.drawable.icon_male_list : R.drawable.icon_female_list);


            age.setText(String.valueOf(item.age));
            // SVIP takes precedence: a user who is both SVIP and VIP shows only the SVIP icon.
            // With neither, the mark is hidden so a recycled row does not keep an old icon.
            if (item.isSvip()) {
                isVip.setVisibility(item.isSvip() ? View.VISIBLE : View.GONE);
                isVip.setImageResource(R.drawable.icon_page_svip);
            } else if (item.isVip()) {
                isVip.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);
                isVip.setImageResource(R.drawable.icon_page_vip);
            } else {
                isVip.setVisibility(View.GONE);
            }
        }
    }

}
