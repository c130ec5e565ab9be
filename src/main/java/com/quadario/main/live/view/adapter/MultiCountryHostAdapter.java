/*
 * Adapts a list of country groups. Each row's item_group view is a MultiCountryItemGroupLayout,
 * and convert hands it the whole group model to render.
 */
package com.quadario.main.live.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;
import com.quadario.main.R;
import com.quadario.main.live.view.layout.MultiCountryItemGroupLayout;

public class MultiCountryHostAdapter extends BaseQuickAdapter<MultiCountryHostListModel.DataBean.CountryHostGroupBean, BaseViewHolder> {

    public MultiCountryHostAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiCountryHostListModel.DataBean.CountryHostGroupBean model) {
        MultiCountryItemGroupLayout itemGroup = helper.getView(R.id.item_group);

        // All per-group rendering, including the hosts inside the group, is left to the layout's
        // setData.
        itemGroup.setData(model);
    }
}
