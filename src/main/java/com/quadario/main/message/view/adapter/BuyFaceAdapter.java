/*
 * Binds face packs for sale as rows with icon, localized name, price and a buy button. Tapping buy
 * swaps the button for a progress bar and calls EmojiRepository.buyEmoji. A positive balance in
 * the reply marks the pack owned and refetches the emoji package. A non-positive balance or error
 * code 106002 restores the button and opens a dialog that leads to the account screen. Any other
 * error restores the button and shows the server message.
 */
package com.quadario.main.message.view.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.emoji.BuyEmojiModel;
import com.quadario.chatlive.biz2.model.emoji.EmojiBean;
import com.quadario.chatlive.biz2.emoji.EmojiRepository;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.main.R;
import com.quadario.libuikit.dialog.AlertDialogBuilder;

/**
 * 购买表情
 */
public class BuyFaceAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {


    public BuyFaceAdapter() {
        super(R.layout.zj_libmain_buy_face_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, EmojiBean bean) {
        // The same light color serves as placeholder and error image, and dontAnimate skips
        // Glide's crossfade.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.color.c_f6f6f6).error(R.color.c_f6f6f6).dontAnimate();
        Glide.with(mContext).load(bean.getListicon()).apply(requestOptions).into((ImageView) holder.getView(R.id.face_icon));

        // The name is a map keyed by language code; when the session language is empty, the "en"
        // entry is used.
        String lang = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        if (!TextUtils.isEmpty(lang)) {
            holder.setText(R.id.face_name, (CharSequence) bean.getName().get(lang));
        } else {
            holder.setText(R.id.face_name, (CharSequence) bean.getName().get("en"));
        }

        holder.setText(R.id.face_price, bean.getPrice());
        Button button = holder.getView(R.id.btn_buy);

        // has == 1 means owned: a disabled button on a transparent background with green text. Any
        // other value gets the enabled buy style.
        if (bean.getHas() == 1) {
            button.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            button.setTextColor(0xFF79CD46);
            button.setEnabled(false);
            button.setText(mContext.getResources().getString(R.string.owned));
        } else {
            button.setTextColor(0xFFFFFFFF);
            button.setBackgroundResource(R.drawable.search_ok_able_selector);
            button.setEnabled(true);
            button.setText(mContext.getResources().getString(R.string.face_buy));

        }
        // Visibility is reset on every bind because holders are reused, and an earlier row may
        // have left the progress bar showing.
        holder.setVisible(R.id.btn_buy, true);
        holder.setVisible(R.id.progressBar, false);
        holder.setOnClickListener(R.id.btn_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.setVisible(R.id.btn_buy, false);
                holder.setVisible(R.id.progressBar, true);
                ((ProgressBar) holder.getView(R.id.progressBar)).setMax(100);

                // Passes the pack id with an empty third argument; BuySearchAdapter makes the same
                // call with a user uid in that place.
                EmojiRepository.getInstance().buyEmoji(null, bean.getId(), "", new ResultListener<BuyEmojiModel>() {
                    @Override
                    public void onSuccess(String tag, BuyEmojiModel data) {
                        if (data.dataX.balance > 0) {
                            // notifyDataSetChanged only schedules a rebind on the next layout
                            // pass, so has is already 1 from the next line when the rows are
                            // redrawn in the owned style.
                            notifyDataSetChanged();
                            bean.setHas(1);

                            // Asks the session manager to fetch the emoji package again after the
                            // purchase.
                            UserSessionManager.getInstance().fetchEmojiPackage();

                        } else {
                            // A balance of 0 or below leaves the pack unowned and offers the pay
                            // dialog instead.
                            holder.setVisible(R.id.btn_buy, true);
                            holder.setVisible(R.id.progressBar, false);
                            showPayDialog();
                        }

                    }

                    @Override
                    public void onError(String tag, String errorCode, String message) {
                        holder.setVisible(R.id.btn_buy, true);
                        holder.setVisible(R.id.progressBar, false);

                        if ("106002".equals(errorCode)) {
                            showPayDialog();
                        } else {
                            ToastUtils.show(mContext, message);
                        }

                    }
                });

            }
        });


    }

    /**
     * Confirming dismisses the dialog, records the analytics source and a click event, and opens
     * the account screen; cancelling only dismisses.
     */
    private void showPayDialog(){
        AlertDialogBuilder builder = new AlertDialogBuilder(mContext);
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.paygold);
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                //支付
                Analytics.getInstance().setSource("6");
                Analytics.getInstance().trackEvent(mContext, "coinPaymentInterfaceClick", null);
                AppRouter.openMyAccount();

            }
        });
        builder.create().show();
    }
}
