/*
 * Binds each emoticon of a pack to a SimpleDraweeView through ImageLoader, with a light color as
 * both placeholder and error image.
 */
package com.quadario.main.message.view.adapter;

import android.util.TypedValue;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.emoji.EmoticonBean;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.main.R;

/**
 * 表情包详情
 */
public class BuyFaceDetailAdapter extends BaseQuickAdapter<EmoticonBean, BaseViewHolder> {


    public BuyFaceDetailAdapter() {
        super(R.layout.zj_libmain_buy_face_detail_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, EmoticonBean emoticon) {

        // Converts 60dp to pixels for this screen, for example 120 px at density 2.0. The value is
        // passed as both width and height, so each icon is requested as a square.
        int size = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, mContext.getResources().getDisplayMetrics()));
        ImageLoader.getInstance().loadImage((SimpleDraweeView) holder.getView(R.id.face_detail_icon), emoticon.iconUri, R.color.c_f6f6f6, R.color.c_f6f6f6, size, size);

    }
}
