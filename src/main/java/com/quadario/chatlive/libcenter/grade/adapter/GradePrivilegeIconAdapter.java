/*
 * Binds each IntTriple to a privilege icon row: the first value is a drawable resource for the
 * icon background, the second a string resource for the title, and the third a string resource for
 * an optional message.
 */
package com.quadario.chatlive.libcenter.grade.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.IntTriple;

import java.util.List;

public class GradePrivilegeIconAdapter extends BaseQuickAdapter<IntTriple,BaseViewHolder> {
    private Context context;

    public GradePrivilegeIconAdapter(Context context, int layoutResId, @Nullable List<IntTriple> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IntTriple item) {
        helper.setBackgroundRes(R.id.iv_grade_privilege_icon, item.getFirst());
        helper.setText(R.id.tv_grade_privilege_icon_title, context.getString(item.getSecond()));
        // The message view is shown only when the third resource resolves to non-empty text;
        // otherwise it is hidden and its text is left unchanged.
        if (!TextUtils.isEmpty(context.getString(item.getThird()))) {
            helper.setVisible(R.id.tv_grade_privilege_icon_msg, true);
            helper.setText(R.id.tv_grade_privilege_icon_msg, context.getString(item.getThird()));
        } else {
            helper.setVisible(R.id.tv_grade_privilege_icon_msg, false);
        }
    }
}
