/*
 * Lists language entries by display name and ticks the row whose name equals the current language
 * given at construction. Matching uses the name, not the code, so the caller must pass a value in
 * the same form as the names in the list.
 */
package com.quadario.chatlive.libcenter.editinfo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.personalcenter.editprofile.EditCountryModel;
import com.quadario.chatlive.libcenter.R;

import java.util.List;

public class EditLanguageAdapter extends BaseQuickAdapter<EditCountryModel.DataBean, BaseViewHolder> {

    private String currentLanguage;

    public EditLanguageAdapter(List<EditCountryModel.DataBean> mData, String currentLanguage) {
        super(R.layout.pl_libcenter_edit_item, mData);
        this.currentLanguage = currentLanguage;
    }

    @Override
    protected void convert(BaseViewHolder helper, EditCountryModel.DataBean item) {
        helper.setText(R.id.tv_title, item.getName());
        // Setting visibility in both branches clears ticks left on recycled rows.
        if (currentLanguage.equals(item.getName())) {
            helper.setVisible(R.id.iv_select, true);
        }
        else {
            helper.setVisible(R.id.iv_select, false);
        }
    }

}
