/*
 * Binds each TitleContent to a row built from the given layout, showing only its title.
 */
package com.quadario.chatlive.libcenter.helpfeedback.view.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.helpfeedback.model.TitleContent;

import java.util.List;

public class HelpAdapter extends BaseQuickAdapter<TitleContent, BaseViewHolder> {

    public HelpAdapter(int layoutResId, @Nullable List<TitleContent> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, TitleContent item) {
        // The content is not shown in the list. HelpActivity passes it to the details screen when
        // the row is tapped.
        viewHolder.setText(R.id.tv_help_title, item.getTitle());
    }
}
