/*
 * Shows one gift message as a banner that starts out hidden; nothing in this class makes it
 * visible again. setData picks a background for the sender's tier and writes a three-part coloured
 * line: sender, recipient and gift name. It also sets the level text and, for GM-show gifts found
 * in the session gift list, shows an avatar from the gift's tag info.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.TextSpanHelper;
import com.quadario.libgift.view.GiftInfoHelper;
import com.quadario.libuikit.widget.SpanItem;

public class GiftBannerLayout extends RelativeLayout {
    private LinearLayout giftBg;
    private RelativeLayout levelBg;
    private TextView levelText;
    private TextView userNameText;
    private SimpleDraweeView avatarView;
    private RelativeLayout avatarLayout;

    public GiftBannerLayout(Context context) {
        this(context, null);
    }

    public GiftBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        inflate(context, R.layout.pl_stream_layout_banner_gift, this);
        // Hidden from construction; making the banner visible is up to the code that uses it.
        setVisibility(View.GONE);
        bindViews(context);
    }

    private void bindViews(Context context) {
        giftBg = findViewById(R.id.ll_show_gif_bg);
        levelBg = findViewById(R.id.rl_ulevel_bg);
        levelText = findViewById(R.id.tv_ulevel);
        userNameText = findViewById(R.id.tv_user_name);
        avatarView = findViewById(R.id.bannerCenterShowGiftAvatar);
        avatarLayout = findViewById(R.id.bannerCenterShowGiftAvatarLayout);
    }

    /**
     * The tiers are checked in the order svip, vip, then level. The level badge is shown only for
     * senders below both VIP tiers.
     */
    public void setData(RoomGift giftMsg) {
        //vip 背景
        if (1 == giftMsg.from.svip) {//如果是svip 0--非svip--最底层背景
            levelBg.setVisibility(INVISIBLE);
            giftBg.setBackgroundResource(R.drawable.svip_big_gift);
        } else {//vip
            if (giftMsg.from.vip == 1) {//如果是vip 0--非vip--最底层背景
                levelBg.setVisibility(INVISIBLE);
                giftBg.setBackgroundResource(R.drawable.vip_big_gift);
            } else {//等级
                levelBg.setVisibility(VISIBLE);
                giftBg.setBackgroundResource(R.drawable.highlevel_big_gift);
            }
        }
        // The gift name comes from the session's gift info looked up by giftid.
        String giftName = com.quadario.chatlive.data.UserSessionManager.getInstance().getSessionInitializer().getGiftInfo(giftMsg.giftid).name;

        // The sender part is built from the gift_to_to_pre string with the sender's nick. Each of
        // the first two parts ends in a space so the three spans read as one sentence.
        SpanItem fromStr  = new SpanItem().text(getResources().getString(R.string.gift_to_to_pre, giftMsg.from.nick) + " ").color(Integer.valueOf(getResources().getColor(R.color.white)));
        // The recipient's nick stands out in c_ffefb1, while the other two parts are white.
        SpanItem toStr    = new SpanItem().text(giftMsg.to.nick + " ").color(Integer.valueOf(getResources().getColor(R.color.c_ffefb1)));
        SpanItem giftStr  = new SpanItem().text(giftName).color(Integer.valueOf(getResources().getColor(R.color.white)));
        TextSpanHelper.setSpans(userNameText, fromStr, toStr, giftStr);
        // Two leading spaces are put before the level number.
        levelText.setText("  " + giftMsg.from.level);//用户等级挂件

        GiftListModel.DataBean dataBean = UserSessionManager.getInstance().getSessionInitializer().findGift(giftMsg.giftid);
        // If the gift is not in the session list, the avatar layout keeps the visibility it had
        // from the previous setData call.
        if (dataBean != null){
            if (GiftInfoHelper.isGmShowGift(giftMsg.giftid)){
                avatarLayout.setVisibility(VISIBLE);
                ImageLoader.getInstance().loadAvatar(avatarView, 0,0,dataBean.taginfo.avatar);
            }else {
                avatarLayout.setVisibility(GONE);
            }
        }
    }
}
