/*
 * Binds each fan entry into a list row: a circular avatar with a gender default, nickname,
 * signature, age badge, VIP mark, follow button and live indicator. The adapter does not act on
 * button taps itself. It passes the wanted follow state and the user id to the FollowListener
 * given at construction. A row only changes its look after the owner updates the item's follow
 * field and has the row rebound.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.util.GenderUtils;

public class FansAdapter extends BaseQuickAdapter<FansModel.DataBean.ItemsBean, BaseViewHolder> {

    /**
     * Supplied by the hosting fragment; it receives every follow-button tap from every row.
     */
    private FollowListener followListener;
    public FansAdapter(int layoutResId, FollowListener followListener) {
        super(layoutResId);
        this.followListener = followListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FansModel.DataBean.ItemsBean item) {
        SimpleDraweeView avatarImageView = helper.getView(R.id.follow_user_icon);
        // Builds a fresh hierarchy on each bind because the placeholder and failure images depend
        // on this row's gender, and a recycled view may still hold another user's hierarchy.
        GenericDraweeHierarchyBuilder builder2 = new GenericDraweeHierarchyBuilder(
                mContext.getResources());
        GenericDraweeHierarchy hierarchy2 = builder2
                .setPlaceholderImage(GenderUtils.getDefaultAvatar(item.getUinfo().getGender() + ""))
                .setFailureImage(GenderUtils.getDefaultAvatar(item.getUinfo().getGender() + "")).setRoundingParams(new RoundingParams().setRoundAsCircle(true))
                .build();
        avatarImageView.setHierarchy(hierarchy2);
        avatarImageView.setImageURI(item.getUinfo().getAvatar());
        helper.setText(R.id.follow_name, item.getUinfo().getNick());
        helper.setText(R.id.tv_follow_mood, item.getUinfo().getSign());
        helper.setText(R.id.follow_age, item.getUinfo().getAge() + "");
        // Gender 1 gets the male badge background. Every other value, including 0, falls to the
        // female one.
        helper.setBackgroundRes(R.id.follow_age,item.getUinfo().getGender() == 1 ? R.drawable.list_male : R.drawable.list_female);
        // SVIP is checked before VIP, so a user with both flags shows only the SVIP icon. The
        // final branch hides the icon so a recycled row never keeps the previous user's badge.
        if (item.getUinfo().getSvip() == 1){
            helper.setVisible(R.id.follow_vip,true);
            helper.setImageResource(R.id.follow_vip,R.drawable.page_svip_icon);
        }
        else if (item.getUinfo().getVip() == 1){
            helper.setVisible(R.id.follow_vip,true);
            helper.setImageResource(R.id.follow_vip,R.drawable.page_vip_icon);
        }
        else{
            helper.setVisible(R.id.follow_vip,false);
        }

        // The follow field is a string, and only exactly "1" counts as followed. The background
        // and the icon are switched together from that one test.
        helper.setBackgroundRes(R.id.follow_add,item.getFollow().equals("1") ? R.drawable.follow_added_bg : R.drawable.page_follow_bg);
        helper.setImageResource(R.id.follow_add,item.getFollow().equals("1") ? R.drawable.follow_added : R.drawable.follow_add);
        helper.setOnClickListener(R.id.follow_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item when the tap happens, so it sees any later setFollow. It sends 0
                // when the row is already "1" and 1 otherwise, with the uid taken from uinfo.
                followListener.onFollowToggle(item.getFollow().equals("1") ? 0 : 1, item.getUinfo().getUid());
            }
        });
        // The live loading animation shows only when playstatus is 1; any other value hides it.
        helper.setVisible(R.id.lottie_live_loading,item.getUinfo().getPlaystatus() == 1);
    }

    /**
     * Here type is the toggle value computed in the click handler, and reqUserId is the row's
     * uinfo uid.
     */
    public interface FollowListener{
        void onFollowToggle(int type, String reqUserId);
    }
}
