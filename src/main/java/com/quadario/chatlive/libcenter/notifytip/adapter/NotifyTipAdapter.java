/*
 * Binds one row per followed user: a round avatar with a placeholder chosen by gender, the
 * nickname, signature, an age badge coloured by gender, a VIP badge and a push switch. The switch
 * is visible only when the list is the viewer's own, and its state mirrors the item's push flag. A
 * click on the switch is passed to the PushSwitchListener with the row's uid as a string. The
 * network call and the later row refresh belong to the listener, so this adapter never changes an
 * item's push flag itself.
 */
package com.quadario.chatlive.libcenter.notifytip.adapter;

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
import com.quadario.chatlive.util.ViewUtils;
import com.kyleduo.switchbutton.SwitchButton;

public class NotifyTipAdapter extends BaseQuickAdapter<FollowsModel.DataBean.ItemsBean, BaseViewHolder> {

    /**
     * Fixed at construction and applied to every row, so switch visibility cannot change while
     * this adapter lives.
     */
    private boolean isSelf;
    /**
     * Called from every switch click with no null check, so it must be set before a user can tap a
     * switch.
     */
    public PushSwitchListener listener;

    public interface PushSwitchListener{
        void onPushEnabled(String otherId);
        void onPushDisabled(String otherId);
    }

    public NotifyTipAdapter(int layoutResId, boolean isSelf,PushSwitchListener listener) {
        super(layoutResId);
        this.isSelf=isSelf;
        this.listener=listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FollowsModel.DataBean.ItemsBean item) {
        // Built anew on each bind because the placeholder and failure image depend on this row's
        // gender, which is turned into a string with +"".
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(GenderUtils.getAvatarPlaceholder(item.getUinfo().getGender()+""))
                .setFailureImage(GenderUtils.getAvatarPlaceholder(item.getUinfo().getGender()+""))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true))
                .build();
        SimpleDraweeView draweeView = helper.getView(R.id.live_follow_user_icon);
        draweeView.setHierarchy(hierarchy);
        draweeView.setImageURI(item.getUinfo().getAvatar());

        helper.setText(R.id.live_follow_name, item.getUinfo().getNick());
        helper.setText(R.id.tv_live_follow_mood, item.getUinfo().getSign());
        helper.setText(R.id.live_follow_age,  item.getUinfo().getAge()+"");

        // Only gender 1 gets the male background; any other value, such as 0 or 2, gets the female
        // one.
        helper.setBackgroundRes(R.id.live_follow_age,  item.getUinfo().getGender()==1? R.drawable.list_male :  R.drawable.list_female);

        // SVIP is checked first, so a user flagged as both SVIP and VIP shows only the SVIP icon.
        if (item.getUinfo().getSvip() == 1) {
            helper.setVisible(R.id.follow_vip,true);
            helper.setImageResource(R.id.follow_vip,R.drawable.page_svip_icon);
        } else if (item.getUinfo().getVip() == 1) {
            helper.setVisible(R.id.follow_vip,true);
            helper.setImageResource(R.id.follow_vip,R.drawable.page_vip_icon);
        } else {
            helper.setVisible(R.id.follow_vip,false);
        }

        SwitchButton button=helper.getView(R.id.sb_live_notice);

        if(isSelf){
            ViewUtils.showViews(new View[]{button});
        }else {
            ViewUtils.hideView(button);
        }

        // Only the exact string "1" turns the switch on; "0" or any other value leaves it off. The
        // state is set without animation so a recycled row shows the right state at once.
        if(item.getPush().equals("1")){
            button.setCheckedImmediately(true);
        }
        else {
            button.setCheckedImmediately(false);
        }

        // The switch state has already flipped when the click arrives
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchButton buttonView=(SwitchButton)view;
                // A checked switch means the user has just turned push on, so the enable request
                // is sent; otherwise the disable request is sent.
                if(buttonView.isChecked()){
                    listener.onPushEnabled(item.getUid()+"");
                }
                else{
                    listener.onPushDisabled(item.getUid()+"");
                }
            }
        });
    }

}
