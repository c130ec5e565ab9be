/*
 * Binds each country entry in the live discover header. Each row loads the country's image at a
 * size given by two dimension resources and writes the country name beneath it.
 */
package com.quadario.main.live.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverHeaderModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.main.R;

public class LiveDiscoverHeaderCountryAdapter extends BaseQuickAdapter<LiveDiscoverHeaderModel.DataBean.CountryListBean, BaseViewHolder> {

    public LiveDiscoverHeaderCountryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveDiscoverHeaderModel.DataBean.CountryListBean model) {
        TextView tvCountryName = helper.getView(R.id.tv_country_name);
        SimpleDraweeView ivCountry = helper.getView(R.id.iv_country);

        // The image is requested resized to the dp_52 and dp_82 dimension resources rather than at
        // full source size.
        ImageLoader.getInstance().loadResized(ivCountry, R.dimen.dp_52, R.dimen.dp_82, model.img);
        tvCountryName.setText(model.country);
    }
}
