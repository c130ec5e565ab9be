/*
 * Binds each country or region entry to a row of the shared edit-item layout, showing only its
 * display name with no selected mark; the hosting screen attaches the click handling.
 */
package com.quadario.chatlive.libcenter.editinfo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.personalcenter.editprofile.EditCountryModel;
import com.quadario.chatlive.libcenter.R;

import java.util.List;

public class EditCountryAdapter extends BaseQuickAdapter<EditCountryModel.DataBean, BaseViewHolder> {
    public EditCountryAdapter(List<EditCountryModel.DataBean> mData) {
        super(R.layout.pl_libcenter_edit_item, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, EditCountryModel.DataBean item) {
        helper.setText(R.id.tv_title, item.getName());
    }
}
