/*
 * Binds one search-result user row: avatar, nickname, gender-coloured age badge, VIP badge, a
 * subtitle line and a playing-status animation. The mode given at construction picks the subtitle.
 * TYPE_SIGN shows the user's sign, and TYPE_UID shows the uid after an "ID :" prefix. Any other
 * mode leaves the subtitle text untouched.
 */
package com.quadario.main.discover.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;
import com.quadario.chatlive.image.ImageLoadHelper;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

public class SearchUserAdapter extends BaseQuickAdapter<SearchUserListModel.DataBean.ItemsBean, BaseViewHolder> {

    public static final int TYPE_SIGN = 1;
    public static final int TYPE_UID = 2;

    private int mode;

    public SearchUserAdapter(int layoutResId, int mode) {
        super(layoutResId);

        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchUserListModel.DataBean.ItemsBean item) {
        SimpleDraweeView iv_avatar = helper.getView(R.id.iv_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_age = helper.getView(R.id.tv_age);
        ImageView iv_vip = helper.getView(R.id.iv_vip);
        TextView tv_search_mood = helper.getView(R.id.tv_search_mood);
        View viewLine = helper.getView(R.id.view_line);
        LottieAnimationView search_lottie = helper.getView(R.id.search_lottie);

        // Gender picks the default avatar drawable, which is passed with the 47dp size and
        // item.avatar to the image loader.
        int defaultDrawable = UserResUtils.getAvatarDefaultRes(item.gender);

        // Hides the divider above the first data row: with one header, the first item has layout
        // position 1, and 1 - 1 = 0, so its line is gone while every later row shows one.
        viewLine.setVisibility(helper.getLayoutPosition() - getHeaderLayoutCount() == 0 ? View.GONE : View.VISIBLE);
        ImageLoadHelper.getInstance().loadImage(iv_avatar, defaultDrawable, R.dimen.dp_47, R.dimen.dp_47, item.avatar);
        tv_name.setText(item.nick);
        // Only the string "1" selects the male background; any other value, null included, gets
        // the female one.
        tv_age.setBackgroundResource("1".equals(item.gender) ? R.drawable.list_male : R.drawable.list_female);
        tv_age.setText(String.valueOf(item.age));

        // svip is checked first, so a user who matches both checks shows only the svip icon.
        if (UserResUtils.isMaleString(item.svip)){
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.page_svip_icon);
        }else if (UserResUtils.isMaleCode(item.vip)){
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.page_vip_icon);
        }else{
            iv_vip.setVisibility(View.GONE);
        }

        // The animation reset done for TYPE_SIGN is overridden by the playstatus check below,
        // which sets the animation's visibility last in every mode.
        switch (mode) {
            case TYPE_SIGN:
                tv_search_mood.setText(item.sign);
                search_lottie.setVisibility(View.GONE);
                search_lottie.cancelAnimation();
                break;
            case TYPE_UID:
                tv_search_mood.setText("ID :".concat(item.uid));
                break;
            default:
                break;
        }

        if (UserResUtils.isMaleInt(item.playstatus)) {
            search_lottie.setVisibility(View.VISIBLE);
            search_lottie.playAnimation();
        } else {
            search_lottie.setVisibility(View.GONE);
            search_lottie.cancelAnimation();
        }
    }
}
