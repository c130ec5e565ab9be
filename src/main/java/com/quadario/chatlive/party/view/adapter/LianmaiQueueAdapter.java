/*
 * Binds party members to a numbered queue list showing the nickname, a gender badge with no text
 * and a circle-cropped avatar.
 */
package com.quadario.chatlive.party.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.stream.R;

public class LianmaiQueueAdapter extends BaseQuickAdapter<PartyRoomInfo.PartyMemberBean, BaseViewHolder> {

    public LianmaiQueueAdapter() {
        super(R.layout.pl_live_party_lianmai_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, PartyRoomInfo.PartyMemberBean item) {
        TextView number = helper.getView(R.id.tv_index);
        TextView name = helper.getView(R.id.tv_name);
        TextView genderAge = helper.getView(R.id.gender_age);
        ImageView avatar = helper.getView(R.id.iv_avatar);
        ImageView vip = helper.getView(R.id.iv_vip);

        name.setText(item.nick);
        // The text is cleared so that only the background shows gender; gender "1" is male and
        // anything else is female.
        genderAge.setText("");
        genderAge.setBackgroundResource(("1".equals(item.gender) ? R.drawable.list_male : R.drawable.list_female));
        // Rows are numbered from 1 by adapter position, so the number a member shows is their
        // place in the list order.
        number.setText(String.valueOf(helper.getAdapterPosition() + 1));

        // Glide is scoped to the avatar view, and CircleCrop makes the image round.
        Glide.with(avatar).load(item.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatar);
    }
}
