package com.quadario.chatlive.libcenter.myaccount.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.util.TimeFormatter;

/**
 * One recharge record a row: what was bought (quantity and kind), then the time, the price, the
 * payment channel and whether it was paid. The row is a two-line text item (text1, text2).
 */
public class RechargeRecordAdapter extends BaseQuickAdapter<RechargeRecordModel.Record, BaseViewHolder> {

    public RechargeRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeRecordModel.Record item) {
        helper.setText(android.R.id.text1, item.quantity + " " + item.type);
        // addtime is in seconds; status "1" is a paid order, anything else still waits for payment.
        helper.setText(android.R.id.text2, TimeFormatter.formatDateTime(item.addtime) + "   "
                + item.amount + " " + item.currency + "   " + item.payChannel + "   "
                + ("1".equals(item.status) ? "paid" : "unpaid"));
    }
}
