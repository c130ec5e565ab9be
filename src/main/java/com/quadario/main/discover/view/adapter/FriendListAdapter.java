/*
 * Binds one friend per row: the card image and the small avatar both come from item.avatar with a
 * gender placeholder, plus the nick, age, country name, gender and online icons, and a vip or svip
 * badge. Two markers for live state and isMl are shown one at a time. Each visibility is set in
 * every branch, so a recycled row keeps nothing from the previous friend.
 */
package com.quadario.main.discover.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.libcenter.editinfo.lookup.NameLookup;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

public class FriendListAdapter  extends BaseQuickAdapter<FriendUserListModel.UserInListModel,BaseViewHolder> {
    public FriendListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendUserListModel.UserInListModel item) {
        SimpleDraweeView img_icon = helper.getView(R.id.iv_friend_card);
        SimpleDraweeView iv_friend_avatar = helper.getView(R.id.iv_friend_avatar);
        ImageView iv_friend_online = helper.getView(R.id.iv_friend_online);
        ImageView iv_friend_gender = helper.getView(R.id.iv_friend_gender);
        TextView tv_name = helper.getView(R.id.tv_friend_name);
        TextView tv_age = helper.getView(R.id.tv_friend_age);
        TextView tv_country = helper.getView(R.id.tv_friend_country);
        ImageView iv_vip = helper.getView(R.id.iv_vip);
        RelativeLayout rl_live = helper.getView(R.id.rl_live_on);
        ImageView iv_ml_flag=helper.getView(R.id.iv_ml_flag);

        // Both image views load the same avatar URL, with the gender default as both placeholder
        // and error image. The trailing zeros are passed straight through to ImageLoader.
        ImageLoader.getInstance().load(img_icon,item.avatar,UserResUtils.getAvatarDefaultRes(item.gender),UserResUtils.getAvatarDefaultRes(item.gender),0,0);
        ImageLoader.getInstance().load(iv_friend_avatar,item.avatar,UserResUtils.getAvatarDefaultRes(item.gender),UserResUtils.getAvatarDefaultRes(item.gender),0,0);
        tv_name.setText(item.nick);
        tv_age.setText(String.valueOf(item.age));
        // An empty country code hides the line, but its text is still set from NameLookup with a "
        // · " prefix. For example, "US" gives " · " followed by the looked-up country name.
        tv_country.setVisibility(TextUtils.isEmpty(item.country)?View.GONE:View.VISIBLE);
        tv_country.setText(" \u00b7 ".concat(NameLookup.getCountryName(mContext,item.country)));
        iv_friend_gender.setImageResource(item.isMale() ? R.drawable.icon_male : R.drawable.icon_female);
        iv_friend_online.setImageResource(item.isOnline() ? R.drawable.friend_online : R.drawable.friend_offline);

        // svip is checked before vip, so a user who is both shows only the svip badge.
        if(item.isSvip()){
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.page_svip_icon);
        }else if(item.isVip()){
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.page_vip_icon);
        }else{
            iv_vip.setVisibility(View.GONE);
        }
        rl_live.setVisibility(item.isLive()?View.VISIBLE:View.GONE);
        // The isMl flag shows only when the user is not live. A live user who is also isMl shows
        // only the live marker.
        iv_ml_flag.setVisibility(item.isMl()&&!item.isLive()?View.VISIBLE:View.GONE);
    }
}
