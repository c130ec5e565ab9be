/*
 * Binds one live-history row: an optional title, the stream length and the start date, all taken
 * from string timestamps on each item.
 */
package com.quadario.chatlive.libcenter.mylive.view.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.personalcenter.mylive.MyLiveModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.util.TimeFormatter;

public class LiveHistoryAdapter extends BaseQuickAdapter<MyLiveModel.DataBean.ItemsBean, BaseViewHolder> {

    public LiveHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyLiveModel.DataBean.ItemsBean item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.live_title, item.getTitle());
        }

        // The difference is multiplied by 1000 before formatting. For example, start "1000" and
        // end "4600" give 3600, which is passed on as 3600000. Long.valueOf throws on null or
        // non-numeric values.
        long time = Long.valueOf(item.getEndtime()) - Long.valueOf(item.getStarttime());
        helper.setText(R.id.live_time_long, TimeFormatter.formatDuration(time * 1000));
        helper.setText(R.id.live_time, TimeFormatter.formatDate(Long.valueOf(item.getStarttime())));
    }
}
