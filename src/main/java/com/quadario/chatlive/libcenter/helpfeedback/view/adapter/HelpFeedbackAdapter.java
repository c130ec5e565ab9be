/*
 * Binds each IndexedLabel to a category row, setting an icon as the row's background and the label
 * as its text.
 */
package com.quadario.chatlive.libcenter.helpfeedback.view.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.helpfeedback.model.IndexedLabel;

import java.util.List;

public class HelpFeedbackAdapter extends BaseQuickAdapter<IndexedLabel, BaseViewHolder> {

    public HelpFeedbackAdapter(int layoutResId, @Nullable List<IndexedLabel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, IndexedLabel item) {
        // The index is passed as a drawable resource id. HelpAndFeedbackActivity builds each
        // IndexedLabel from its icons array of drawable ids, so this value must stay a drawable
        // resource id.
        viewHolder.setBackgroundRes(R.id.item_icon, item.getIndex());
        viewHolder.setText(R.id.tv_help_title, item.getLabel());
    }
}
