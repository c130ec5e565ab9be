/*
 * Shows guard purchase options and marks one as selected. The first row bound while no option has
 * been tapped is drawn selected and reported once to the listener as a default; a tap stores that
 * row's layout position, rebinds every row through notifyDataSetChanged so only it is highlighted,
 * and reports the tapped item. Each row also gets a corner label for trial or discounted options,
 * the price, a period suffix and a flag for the "year" guard type.
 */
package com.quadario.chatlive.guard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.guard.OpenGuardPriceListModel;
import com.quadario.chatlive.stream.R;

/**
 * 开通守护-价格选择
 */
public class OpenGuardPriceAdapter extends BaseQuickAdapter<OpenGuardPriceListModel.ItemBean, BaseViewHolder> {
    private Context context;
    /**
     * Cleared the first time it is used, so the default is reported only once per adapter.
     */
    private boolean defaultSelectPending = true;      // 默认选中第一个
    /**
     * -1 means no row has been tapped; it matches no layout position.
     */
    private int selectedPosition = -1;                 // 选中的price
    private OnPriceSelectListener priceSelectListener;

    public OpenGuardPriceAdapter(Context context) {
        super(R.layout.open_guard_price_item);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OpenGuardPriceListModel.ItemBean item) {

        RelativeLayout itemLayout = (RelativeLayout) helper.getView(R.id.guardPriceItemLayout);
        TextView topCornerTxt = (TextView) helper.getView(R.id.guardPriceItemTopCornerTxt);
        TextView priceTxt = (TextView) helper.getView(R.id.guardPriceItemPricexTxt);
        TextView timeTxt = (TextView) helper.getView(R.id.guardPriceItemTimeTxt);
        ImageView bottomPress = (ImageView) helper.getView(R.id.guardPriceItemBottomPress);
        ImageView highImg = (ImageView) helper.getView(R.id.guardPriceItemHighImg);

        //右上角逻辑
        if ("1".equals(item.eprc)) {
            topCornerTxt.setText(context.getResources().getString(R.string.guard_experience));
            topCornerTxt.setBackgroundResource(R.drawable.guard_open_top_corner_mark_ex);
        } else if (Integer.parseInt(item.reduce) > 0) {
            topCornerTxt.setVisibility(View.VISIBLE);
            topCornerTxt.setText(context.getResources().getString(R.string.guard_reduced, item.reduce));
            topCornerTxt.setBackgroundResource(R.drawable.guard_open_top_corner_mark);
        } else {
            topCornerTxt.setVisibility(View.GONE);
        }

        priceTxt.setText(item.current);

        // The suffix is "/" plus timenum plus a unit; e.g. timenum 3 with "month" gives "/3" and
        // the month string, and an unknown timetype falls back to the months string.
        if ("day".equals(item.timetype)) {
            timeTxt.setText("/" + item.timenum + context.getResources().getString(R.string.day));
        } else if ("month".equals(item.timetype)) {
            timeTxt.setText("/" + item.timenum + context.getResources().getString(R.string.month));
        } else if ("year".equals(item.timetype)) {
            timeTxt.setText("/" + item.timenum + context.getResources().getString(R.string.year));
        } else {
            timeTxt.setText("/" + item.timenum + context.getResources().getString(R.string.months));
        }

        if ("year".equals(item.gdtype)) {
            highImg.setVisibility(View.VISIBLE);
            highImg.setImageResource(R.drawable.icon_zhizun_guard_flag);
        } else {
            highImg.setVisibility(View.GONE);
        }

        // The tapped row wins; otherwise the pending default claims whichever row convert reaches
        // first.
        if (selectedPosition == helper.getLayoutPosition()) {
            bottomPress.setVisibility(View.VISIBLE);
            itemLayout.setBackgroundResource(R.drawable.guard_open_select_price_press_bg);
        } else if (defaultSelectPending) {
            defaultSelectPending = false;
            if (null != priceSelectListener) {
                priceSelectListener.onPriceSelected(item);
            }
            bottomPress.setVisibility(View.VISIBLE);
            itemLayout.setBackgroundResource(R.drawable.guard_open_select_price_press_bg);
        } else {
            bottomPress.setVisibility(View.GONE);
            itemLayout.setBackgroundResource(R.drawable.guard_open_select_price_normal_bg);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time rather than captured at bind time, so the stored position
                // follows the row if items shift.
                selectedPosition = helper.getLayoutPosition();
                // Rebinding all rows clears the highlight from the previously selected one.
                notifyDataSetChanged();
                if (priceSelectListener != null) {
                    priceSelectListener.onPriceSelected(item);
                }
            }
        });
    }

    public void setOnPriceSelectListener(OnPriceSelectListener listener) {
        this.priceSelectListener = listener;
    }

    public interface OnPriceSelectListener {
        void onPriceSelected(OpenGuardPriceListModel.ItemBean selectedItem);
    }
}
