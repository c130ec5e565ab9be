/*
 * Lists hosts as large cards with a cover or avatar image, a status button styled by the online
 * and busy flags, a price, the name, a vip badge, an age badge and the country. Each card is sized
 * from the screen width every time it binds. Tapping the image opens the user's profile. Tapping
 * the status button opens the profile only when the host is online and not busy; otherwise it
 * shows a HoneyChatTipDialog, and confirming that dialog is passed to the ActionListener given to
 * the constructor.
 */
package com.quadario.main.discover.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.libcenter.editinfo.lookup.NameLookup;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.libres.UserResUtils;
import com.quadario.libres.honeychat.HoneyChatTipDialog;
import com.quadario.main.R;

public class HoneyChatListAdapter extends BaseQuickAdapter<HoneyChatModel.Item, BaseViewHolder> {
    /**
     * Used for resources, dp conversion, screen width and as the dialog's context, so it must be a
     * context that can show an Android dialog.
     */
    private Context context;
    /**
     * May be null; showDialog checks it before calling it.
     */
    private ActionListener listener;

    public HoneyChatListAdapter(int layoutResId, Context context, ActionListener listener) {
        super(layoutResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HoneyChatModel.Item item) {
        RelativeLayout rlContainer = helper.getView(R.id.honeyChatItemLayout);
        SimpleDraweeView ivImage = helper.getView(R.id.honeyChatItemAvatar);
        LinearLayout llBtn = helper.getView(R.id.honeyChatItemStatusLayout);
        TextView tvStatus = helper.getView(R.id.honeyChatItemStatusTxt);
        TextView tvMoney = helper.getView(R.id.honeyChatItemMoneyTxt);
        TextView tvName = helper.getView(R.id.honeyChatItemNameTxt);
        ImageView iv_vip = helper.getView(R.id.honeyChatItemImgVip);
        TextView tvAge = helper.getView(R.id.honeyChatItemAgeTxt);
        TextView tvCountry = helper.getView(R.id.honeyChatItemLocationTxt);

        // The cast requires the card container's parent in the row layout to be a LinearLayout.
        LinearLayout.LayoutParams rl_params = (LinearLayout.LayoutParams) rlContainer.getLayoutParams();
        rl_params.setMarginStart(DisplayUtils2.dipToPx(context, 5));
        rl_params.setMarginEnd(DisplayUtils2.dipToPx(context, 5));
        // The width is the screen width minus 10dp, matching the two 5dp margins. The height is
        // 83% of the screen width minus 5dp. For a 1080px screen where 5dp is 15px, that gives a
        // width of 1050 and a height of (int) 896.4 − 15 = 881.
        rl_params.width = DisplayUtils2.getScreenWidth(context) - DisplayUtils2.dipToPx(context, 10);
        rl_params.height = (int) (DisplayUtils2.getScreenWidth(context) * 0.83) - DisplayUtils2.dipToPx(context, 5);
        rlContainer.setLayoutParams(rl_params);

        // The cover is preferred. An empty or null cover falls back to the user's avatar, with the
        // same gender placeholder.
        if (!TextUtils.isEmpty(item.cover)) {
            ImageLoader.getInstance().load(ivImage, item.cover, UserResUtils.getAvatarDefaultRes(item.uinfo.gender), UserResUtils.getAvatarDefaultRes(item.uinfo.gender), 0, 0);
        } else {
            ImageLoader.getInstance().load(ivImage, item.uinfo.avatar, UserResUtils.getAvatarDefaultRes(item.uinfo.gender), UserResUtils.getAvatarDefaultRes(item.uinfo.gender), 0, 0);
        }

        // online "1" with wstatus "1" means busy; online "1" with any other wstatus means online.
        // Any other online value means offline, whatever wstatus holds.
        if ("1".equals(item.online)) {
            if ("1".equals(item.wstatus)) {
                llBtn.setBackgroundResource(R.drawable.honey_chat_busy_bg);
                tvStatus.setText(R.string.honey_chat_status_busy);
            } else {
                llBtn.setBackgroundResource(R.drawable.honey_chat_online_bg);
                tvStatus.setText(R.string.on_line);
            }
        } else {
            llBtn.setBackgroundResource(R.drawable.honey_chat_off_line_bg);
            tvStatus.setText(R.string.honey_chat_status_offline);
        }

        // The video price is preferred. The voice price is shown only when the video price is
        // empty, through the same honey_chat_price format.
        if(!TextUtils.isEmpty(item.videoprice)){
            tvMoney.setText(context.getResources().getString(R.string.honey_chat_price,item.videoprice));
        }else{
            tvMoney.setText(context.getResources().getString(R.string.honey_chat_price,item.voiceprice));
        }

        tvName.setText(item.uinfo.nick);

        // svip wins over vip, and each is set only when its value is exactly "1".
        if ("1".equals(item.uinfo.svip)) {
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.page_svip_icon);
        } else if ("1".equals(item.uinfo.vip)) {
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.page_vip_icon);
        } else {
            iv_vip.setVisibility(View.GONE);
        }
        tvAge.setText(item.uinfo.age + "");
        tvAge.setBackgroundResource( "1".equals(item.uinfo.gender) ? R.drawable.list_male : R.drawable.list_female);
        // An empty or null country code shows the no_local text instead of a looked-up name.
        tvCountry.setText(TextUtils.isEmpty(item.uinfo.country) ? context.getResources().getString(R.string.no_local) : NameLookup.getCountryName(context, item.uinfo.country));

        // The click uses the same online and busy test as the button's look: a busy host opens
        // dialog type 2, an offline one type 1.
        llBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(item.online)) {
                    if ("1".equals(item.wstatus)) {
                        // busy
                        showDialog(2);
                    } else {
                        AppRouter.openPersonalCenter(item.uinfo.uid);
                    }
                } else {
                    // offline
                    showDialog(1);
                }
            }
        });

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRouter.openPersonalCenter(item.uinfo.uid);
            }
        });
    }

    /**
     * from picks the dialog variant, 1 for an offline host and 2 for a busy one. Only confirm
     * reaches the listener; cancel does nothing.
     */
    private void showDialog(int from) {
        HoneyChatTipDialog dialog = new HoneyChatTipDialog(context, from, new HoneyChatTipDialog.HoneyChatTipListener() {
            @Override
            public void onConfirm() {
                if(listener != null){
                    listener.onAction();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Implemented by the hosting screen to act when the user confirms the tip dialog.
     */
    public interface ActionListener {
        void onAction();
    }
}
