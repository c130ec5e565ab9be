/*
 * Binds one day of a sign-in reward cycle into a grid cell. Each cell shows its 1-based day
 * number, the first reward's count and the icon, styled by comparing the cell's position with
 * currentSign and todayStatus. setSignProgress only updates those two fields, so callers follow it
 * with replaceData or a new adapter to redraw.
 */
package com.quadario.main.task;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.pk.PKContributionsModel;
import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.main.R;

import java.util.List;

public class SignAdapter extends BaseQuickAdapter<SignInfoModel.RewardItem, BaseViewHolder> {

    private Context context;
    /**
     * This is the number of days already signed; cells at positions below it render as signed.
     */
    private int currentSign;
    private int todayStatus;
    private ContributionListener contributionListener;

    public SignAdapter(Context context, int layoutResId, List<SignInfoModel.RewardItem> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public SignAdapter(Context context, int layoutResId, List<SignInfoModel.RewardItem> data,
                       int currentSign, int todayStatus) {
        super(layoutResId, data);
        this.context = context;
        this.currentSign = currentSign;
        this.todayStatus = todayStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInfoModel.RewardItem item) {
        // The index is the zero-based layout position. For example, with currentSign 3 and
        // todayStatus 0, positions 0–2 show the signed check, position 3 gets the today
        // background, and positions 4 and up use the normal style.
        int index = helper.getLayoutPosition();
        helper.setText(R.id.signInfoAdapterIndex, index + 1 + "");
        // Only the first reward's count is shown. With an empty reward list, the count text is not
        // set for this cell.
        if (item.reward.size() > 0) {
            helper.setText(R.id.signInfoAdapterNum, "×" + item.reward.get(0).num);
        }

        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.signInfoAdapterIcon);
        ImageLoader.getInstance().load(imageView,0,0, item.icon);
        RelativeLayout relativeLayout = (RelativeLayout) helper.getView(R.id.signInfoLayout);
        ImageView imageStatus = (ImageView) helper.getView(R.id.signInfoAdapterImgStatus);

        if (currentSign > index) {
            imageStatus.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.signInfoAdapterIndex, context.getResources().getColor(R.color
                    .c_sign_dialog_index_pressed));
            relativeLayout.setBackgroundResource(R.drawable.sign_bg_pressed);
        } else if (currentSign == index) {
            imageStatus.setVisibility(View.GONE);
            // Only todayStatus 0 highlights the current cell. TaskCenterActivity passes todaysign
            // here, where 1 means already signed, and passes -1 right after signing, so both of
            // those values give the plain style.
            if (todayStatus == 0) {
                helper.setTextColor(R.id.signInfoAdapterIndex, context.getResources().getColor(R.color
                        .c_sign_dialog_index_pressed));
                relativeLayout.setBackgroundResource(R.drawable.sign_bg_today);
            } else {
                helper.setTextColor(R.id.signInfoAdapterIndex, context.getResources().getColor(R.color
                        .c_sign_dialog_index_nor));
                relativeLayout.setBackgroundResource(R.drawable.sign_item_bg);
            }
        } else {
            imageStatus.setVisibility(View.GONE);
            helper.setTextColor(R.id.signInfoAdapterIndex, context.getResources().getColor(R.color
                    .c_sign_dialog_index_nor));
            relativeLayout.setBackgroundResource(R.drawable.sign_item_bg);
        }
    }

    /**
     * These fields are read only in convert, so the new values appear once cells are bound again.
     */
    public void setSignProgress(int currentSign, int todayStatus) {
        this.currentSign = currentSign;
        this.todayStatus = todayStatus;
    }

    public interface ContributionListener {
        void onSelect(PKContributionsModel.Item selectedItem);
    }

    public void setContributionListener(ContributionListener listener) {
        contributionListener = listener;
    }
}
