/*
 * Binds each PklistModel.DataBean to a pl_stream_pk_list_item row, showing avatar, nickname, level
 * badge and a VIP icon, and forwards taps on the invitation area to one InviteListener. The
 * listener is a single settable field that is read at click time, so rows bound before
 * setInviteListener still reach it.
 */
package com.quadario.chatlive.stream.view.pk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.pk.PklistModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.libres.BadgeRes;

public class PKlistAdapter extends BaseQuickAdapter<PklistModel.DataBean, BaseViewHolder> {

    public PKlistAdapter() {
        super(R.layout.pl_stream_pk_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PklistModel.DataBean item) {
        // The default avatar is taken with the same argument for every row; it is used together
        // with item.avatar at a 47dp square size.
        int defaultAvatar = GenderUtils.getDefaultAvatar("1");
        ImageLoader.getInstance().load((SimpleDraweeView) helper.getView(R.id.iv_avatar), defaultAvatar,
                R.dimen.dp_47, R.dimen.dp_47, item.avatar);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_level = (TextView) helper.getView(R.id.tv_leve);
        ImageView iv_vip = helper.getView(R.id.iv_vip);

        tv_name.setText(item.nick);
        tv_level.setText(String.valueOf(item.level));
        // The badge background is chosen from the level by BadgeRes, so the number and its badge
        // always match.
        tv_level.setBackgroundResource(BadgeRes.getUserLevelRes(item.level));

        // svip is checked first, so an item with both flags set to "1" shows the svip icon.
        // Otherwise the icon is hidden, so a recycled row does not keep an old icon.
        if ("1".equals(item.svip)) {
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.svip_icon);
        } else if ("1".equals(item.vip)) {
            iv_vip.setVisibility(View.VISIBLE);
            iv_vip.setImageResource(R.drawable.vip_icon);
        } else {
            iv_vip.setVisibility(View.GONE);
        }

        //邀请按钮的点击事件
        helper.getView(R.id.rl_invitation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener set, taps do nothing.
                if (inviteListener != null) {
                    inviteListener.onInvite(item);
                }
            }
        });
    }

    InviteListener inviteListener;

    //给adapter设置一个接口，用来监听按钮邀请按钮的点击事件
    public void setInviteListener(InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    public interface InviteListener {
        void onInvite(PklistModel.DataBean DataBean);
    }
}
