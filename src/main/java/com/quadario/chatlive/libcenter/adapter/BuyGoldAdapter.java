/*
 * Binds each GoldPackage to a purchase row showing the coin count, the price with its currency
 * symbol and an optional bonus-gold badge. The order of price and symbol follows the session
 * language. Pay-button taps are registered as child clicks, so the owning screen's child-click
 * listener handles the purchase.
 */
package com.quadario.chatlive.libcenter.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.GoldPackage;

import java.util.List;

public class BuyGoldAdapter extends BaseQuickAdapter<GoldPackage, BaseViewHolder> {

    public BuyGoldAdapter(int layoutResId, @Nullable List<GoldPackage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoldPackage item) {
        // Appending "" passes the count as text rather than as an int.
        holder.setText(R.id.tv_pay_count, item.getCount() + "");

        // For "ar" the trimmed symbol follows the price (4.99 and "$" give "4.99 $"). Otherwise it
        // leads ("$4.99"). getSymbol never returns null.
        if ("ar".equals(UserSessionManager.getInstance().getRepository().getLanguage().getValue())){
            holder.setText(R.id.btn_pay, item.getPrice() + " " + item.getSymbol().trim());
        }else {
            holder.setText(R.id.btn_pay, item.getSymbol() + item.getPrice());
        }

        TextView view = holder.getView(R.id.tv_give_gold);
        RelativeLayout relativeLayout = holder.getView(R.id.rl_give_gold);
        // A zero bonus hides the badge and resets its text, so a reused row never shows an earlier
        // package's bonus.
        if (item.getGiveGold() != 0) {
            view.setText(mContext.getResources().getString(R.string.give_gold, item.getGiveGold()));
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            view.setText("0");
            relativeLayout.setVisibility(View.GONE);
        }
        holder.addOnClickListener(R.id.btn_pay);
    }

}
