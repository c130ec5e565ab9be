/*
 * Binds each followed-user entry into the same row layout used for fans: a gender-based circular
 * avatar, nickname, signature, age badge, VIP mark and live indicator. Unlike the fans row, the
 * button is not restyled per item. A tap always asks the UnfollowListener to drop that user, and
 * removing the row is left to the owner.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.util.GenderUtils;

public class FollowsAdapter extends BaseQuickAdapter<FollowsModel.DataBean.ItemsBean, BaseViewHolder> {

    /**
     * Receives every button tap; the owner decides what happens to the row after the request.
     */
    private UnfollowListener followListener;
    public FollowsAdapter(int layoutResId, UnfollowListener unfollowListener) {
        super(layoutResId);
        this.followListener = unfollowListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FollowsModel.DataBean.ItemsBean item) {
        SimpleDraweeView avatarImageView = helper.getView(R.id.follow_user_icon);
        // Rebuilt on every bind so the default avatar matches this row's gender, not the user last
        // bound to a recycled view.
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
        helper.setBackgroundRes(R.id.follow_age,item.getUinfo().getGender() == 1 ? R.drawable.list_male : R.drawable.list_female);
        // SVIP takes precedence over VIP. Hiding the icon in the else branch clears a badge left
        // over from recycling.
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
        helper.setOnClickListener(R.id.follow_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the uinfo uid, while the fragment matches results against the item's
                // top-level getUid. Both must carry the same id for the row to be found.
                followListener.onUnfollow(item.getUinfo().getUid());
            }
        });
        // The live indicator is visible only for playstatus 1.
        helper.setVisible(R.id.lottie_live_loading,item.getUinfo().getPlaystatus() == 1);
    }

    public interface UnfollowListener{
        void onUnfollow(String reqUserId);
    }
}
