/*
 * Binds one party room to a grid cell with a cover image, a name line, the country and the viewer
 * count. When the item is null, convert binds nothing and leaves the cell's views as they were.
 */
package com.quadario.main.live.view.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.PartyMorePeopleListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.main.R;

public class PartyMorePeopleAdapter extends BaseQuickAdapter<PartyMorePeopleListModel.PartyItemModel,BaseViewHolder> {
    public PartyMorePeopleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PartyMorePeopleListModel.PartyItemModel item) {
        SimpleDraweeView imgCover = helper.getView(R.id.partyListAdapterImgCover);//封面
        TextView txtName = helper.getView(R.id.partyListAdapterTxtName);//标题或昵称
        TextView txtArea = helper.getView(R.id.partyListAdapterTxtArea);//地区
        TextView txtNum = helper.getView(R.id.partyListAdapterTxtNum);//观看人数

        if (item != null) {
            // The cover always uses the libres male default drawable as its placeholder, whatever
            // the host's gender.
            ImageLoader.getInstance().loadWithPlaceholder(imgCover, com.quadario.libres.R.drawable.icon_default_male, R.dimen.dp_173, R.dimen.dp_173, item.photo);
            // The party title is preferred, and a null or empty title falls back to the host nick.
            if (!TextUtils.isEmpty(item.title)) {
                txtName.setText(item.title);
            }else{
                txtName.setText(item.nick);
            }
            String country = item.country;
            if (StringUtils.isNotEmpty(country)) {
                txtArea.setText(country);
            } else {
                // A missing country shows the no_local string.
                txtArea.setText(mContext.getString(R.string.no_local));
            }
            txtNum.setText(item.personnum);
        }
    }

}
