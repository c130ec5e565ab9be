/*
 * Binds rows of matched users with the same avatar, name, signature, age badge and VIP or SVIP
 * mark as the like-me list, plus a chat button and a delete button. Chat taps go through the base
 * adapter's child-click mechanism. Row taps and delete taps go to the OnMatchItemClickListener
 * given to the constructor, and both calls report the holder's adapter position minus one.
 */
package com.quadario.main.encounter.view.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.libres.UserResUtils;
import com.quadario.main.R;

public class MatchAdapter extends BaseQuickAdapter<UserListModel.UserInListModel, BaseViewHolder> {

    /**
     * Set once in the constructor and shared by the click handlers of every row.
     */
    private OnMatchItemClickListener listener;

    public MatchAdapter(int layoutResId, OnMatchItemClickListener listener) {
        super(layoutResId);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserListModel.UserInListModel item) {
        SimpleDraweeView headpicImage = helper.getView(R.id.iv_avatar);
        TextView name = helper.getView(R.id.tv_name);
        ImageView isVip = helper.getView(R.id.iv_vip);
        TextView mood = helper.getView(R.id.tv_match_mood);
        TextView age = helper.getView(R.id.tv_age);
        ImageView gender = helper.getView(R.id.iv_match_gender);
        helper.addOnClickListener(R.id.iv_chat);

        // The delete button and the row layout are wired directly rather than through the base
        // adapter, so their callbacks can carry the item's uid or the item itself.
        Button button_delete = helper.getView(R.id.matchBtnDelete);
        RelativeLayout matchLayout = helper.getView(R.id.matchLayout);

        if (item != null) {
            ImageLoader.getInstance().loadImage(headpicImage, item.avatar,
                    UserResUtils.getAvatarDefaultRes(item.gender), UserResUtils.getAvatarDefaultRes(item.gender),0,0);
            name.setText(item.nick);
            mood.setText(item.sign);
            age.setBackgroundResource(item.gender.equals("1")
                    ? R.drawable.icon_male_list : R.drawable.icon_female_list);


            age.setText(String.valueOf(item.age));
            // SVIP wins over VIP; the GONE branch clears an icon left on a recycled row.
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

        // The position is read at tap time, not at bind time, so it follows later moves in the
        // list. For example, a tap on the row at adapter position 4 reports 3.
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(item.uid,helper.getAdapterPosition()-1);
            }
        });
        matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item,helper.getAdapterPosition()-1);
            }
        });
    }

    /**
     * Row taps receive the whole item, while deletes receive only its uid plus the adjusted
     * position.
     */
    public interface OnMatchItemClickListener {
        void onItemClick(UserListModel.UserInListModel user,int position);
        void onDeleteClick(String uid,int position);
    }
}
