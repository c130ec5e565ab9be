/*
 * Binds each PrivilegeIcon to a row of the layout the caller passes in. tv_vip_text gets the text
 * of the item's string resource, resolved through the constructor's context, and iv_vip_icon's
 * background gets the item's icon resource.
 */
package com.quadario.chatlive.libcenter.vip.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.PrivilegeIcon;

import java.util.List;

public class VipPrivilegeIconAdapter extends BaseQuickAdapter<PrivilegeIcon, BaseViewHolder> {

    private Context context;

    public VipPrivilegeIconAdapter(Context context, int layoutResId, @Nullable List<PrivilegeIcon> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivilegeIcon item) {
        helper.setText(R.id.tv_vip_text, context.getString(item.getTextRes()));
        helper.setBackgroundRes(R.id.iv_vip_icon, item.getIconRes());
    }
}
