/*
 * Binds each blacklisted user into a row with a round avatar, nickname and the time the user was
 * added, and forwards row clicks to a BlacklistActionListener. The delete button reports only the
 * user's uid, while a tap on the whole row passes uid, avatar, nick and gender as text. The owner
 * of the listener decides what each click does.
 */
package com.quadario.chatlive.libcenter.blacklist.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.TimeFormatter;

public class BlacklistAdapter extends BaseQuickAdapter<BlacklistModel.DataBean.ItemsBean, BaseViewHolder> {

    /**
     * Supplied by the constructor and called from the click handlers set in convert; each row's
     * handlers capture that row's own item.
     */
    BlacklistActionListener listener;

    // 黑名单 回调接口
    public interface BlacklistActionListener{
        void onBlacklistDelete(String userId);// 删除用户
        void onChatClick(String uid,String headImage,String nick,String gender);
    }


    public BlacklistAdapter(int layoutResId,BlacklistActionListener listener) {
        super(layoutResId);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BlacklistModel.DataBean.ItemsBean item) {
        SimpleDraweeView ivIcon = helper.getView(R.id.sv_blacklist_icon);
        // A new hierarchy is built on each bind so the placeholder and failure image follow this
        // row's gender, which is turned into a string by concatenating it with an empty string.
        GenericDraweeHierarchy genericDraweeHierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(GenderUtils.getAvatarPlaceholder(item.getUinfo().getGender()+""))
                .setFailureImage(GenderUtils.getAvatarPlaceholder(item.getUinfo().getGender()+""))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true))
                .build();
        ivIcon.setHierarchy(genericDraweeHierarchy);
        ivIcon.setImageURI(item.getUinfo().getAvatar());
        // 昵称
        helper.setText(R.id.tv_blacklist_name ,item.getUinfo().getNick());
        // 加入时间
        helper.setText(R.id.tv_blacklist_mood ,TimeFormatter.formatDate(Long.valueOf(item.getAddtime()).longValue()));
        // 删除
        helper.setOnClickListener(R.id.btn_blacklist_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the uid from the nested user info, not the item's own uid.
                listener.onBlacklistDelete(item.getUinfo().getUid());
            }
        });

        // 整个item的点击事件 查看用户详情
        helper.setOnClickListener(R.id.rl_blacklist, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values come from the nested user info, with gender passed as a string.
                listener.onChatClick(item.getUinfo().getUid(),item.getUinfo().getAvatar(),item.getUinfo().getNick(),"" + item.getUinfo().getGender());
            }
        });
    }
}
