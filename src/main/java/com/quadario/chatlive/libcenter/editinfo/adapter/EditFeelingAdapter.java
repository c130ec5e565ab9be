/*
 * Shows relationship-status labels as plain strings and ticks the one row whose position equals
 * the index given at construction.
 */
package com.quadario.chatlive.libcenter.editinfo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.libcenter.R;

import java.util.List;

public class EditFeelingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime; -1 or any out-of-range index leaves every row unticked.
     */
    private int selectedIndex;

    public EditFeelingAdapter(List<String> mData, int index) {
        super(R.layout.pl_libcenter_edit_item, mData);
        this.selectedIndex = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_title, item);
        // Both branches set visibility so a recycled row never keeps a tick from its previous
        // item.
        if (selectedIndex == helper.getLayoutPosition()) {
            helper.setVisible(R.id.iv_select, true);
        }
        else {
            helper.setVisible(R.id.iv_select, false);
        }
    }
}
