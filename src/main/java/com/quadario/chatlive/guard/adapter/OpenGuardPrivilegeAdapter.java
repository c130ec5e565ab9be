/*
 * Lists guard privileges with a text and an icon per row, taking both from the model lists by row
 * position and switching to the highlighted icon set after setHighlight(true).
 */
package com.quadario.chatlive.guard.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.guard.GuardPrivilegeModel;
import com.quadario.chatlive.stream.R;

/**
 * 开通守护-特权列表
 */
public class OpenGuardPrivilegeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private Context context;
    private GuardPrivilegeModel privilegeModel;
    private boolean highlight = false;

    public OpenGuardPrivilegeAdapter(Context context, GuardPrivilegeModel privilegeModel) {
        super(R.layout.open_guard_privilege_item);
        this.context = context;
        this.privilegeModel = privilegeModel;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Integer item) {
        TextView txt = (TextView) helper.getView(R.id.guardPrivilegeItemTxt);
        ImageView img = (ImageView) helper.getView(R.id.guardPrivilegeItemImg);
        // The Integer item is not read; txtlist, iconlist and iconHighlist must have at least as
        // many entries as the adapter has items, or get throws.
        txt.setText(privilegeModel.txtlist.get(helper.getLayoutPosition()));
        if (highlight) {
            img.setImageResource(privilegeModel.iconHighlist.get(helper.getLayoutPosition()));
        } else {
            img.setImageResource(privilegeModel.iconlist.get(helper.getLayoutPosition()));
        }
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
        // Rebinds every row so the icon set switches at once.
        notifyDataSetChanged();
    }
}
