/*
 * Binds each watch-history entry to a row showing a round avatar, nickname, signature, an age
 * badge whose background depends on gender, a VIP marker and a live indicator, all read from the
 * entry's user info. Row taps and delete-button taps are not handled here. They are forwarded to
 * an ItemActionListener supplied by the host screen, which receives the uid and, for a row tap,
 * the details it needs to navigate.
 */
package com.quadario.chatlive.libcenter.watchhistory.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.util.GenderUtils;

public class WatchHistoryAdapter extends BaseQuickAdapter<WatchHistoryModel.DataBean.ItemsBean,BaseViewHolder>{

    /**
     * Receives every row action. It is set once in the constructor and captured by the click
     * handlers built in convert.
     */
    ItemActionListener listener;

    public WatchHistoryAdapter(int layoutResId, ItemActionListener listener) {
        super(layoutResId);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final WatchHistoryModel.DataBean.ItemsBean item) {
        final SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.watched_user_icon);
        // A new hierarchy is built on each bind so the placeholder and failure images match this
        // row's gender even when the view is recycled from another row.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setPlaceholderImage(GenderUtils.getDefaultAvatar(item.getUinfo().getGender()+""))
                .setFailureImage(GenderUtils.getDefaultAvatar(item.getUinfo().getGender()+""))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true))
                .build();
        draweeView.setHierarchy(hierarchy);
        draweeView.setImageURI(item.getUinfo().getAvatar());
        helper.setText(R.id.watched_name, item.getUinfo().getNick());
        helper.setText(R.id.watched_sign, item.getUinfo().getSign());

        helper.setText(R.id.watched_age, item.getUinfo().getAge()+"");
        // Gender 1 picks the male background; any other value, including 0 or 2, picks the female
        // one.
        helper.setBackgroundRes(R.id.watched_age, (item.getUinfo().getGender()==1?R.drawable.list_male:R.drawable.list_female));

        // SVIP wins over VIP. A user with both flags at 1 shows only the SVIP icon, and a user
        // with neither has the marker hidden.
        if(item.getUinfo().getSvip()==1){
            helper.setVisible(R.id.watched_vip, true);
            helper.setImageResource(R.id.watched_vip, R.drawable.page_svip_icon);
        }else if(item.getUinfo().getVip()==1){
            helper.setVisible(R.id.watched_vip, true);
            helper.setImageResource(R.id.watched_vip, R.drawable.page_vip_icon);
        }else{
            helper.setVisible(R.id.watched_vip, false);
        }
        // The live indicator is visible only when playstatus is exactly 1.
        helper.setVisible(R.id.watched_lottie, (item.getUinfo().getPlaystatus()==1));

        // Listeners are set again on every bind so each captured item matches the row currently
        // shown.
        helper.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteItem(item.getUinfo().getUid());
            }
        });
        helper.setOnClickListener(R.id.rl_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's uid is passed as both uid and roomId, so the listener receives the
                // user id as the room id.
                listener.openItem(item.getUinfo().getUid(),item.getUinfo().getUid(),item.getUinfo().getNick(),item.getUinfo().getAvatar(),item.getUinfo().getGender(),(item.getUinfo().getPlaystatus()==1));
            }
        });
    }

    /**
     * Row callbacks the host implements; WatchHistoryFragment is the implementation in use here.
     */
    public interface ItemActionListener {
        void deleteItem(String uid);
        void openItem(String uid, String roomId, String nick, String avatar, int gender, boolean isPlaying);
    }

}
