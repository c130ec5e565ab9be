package com.quadario.libgift.model;

import android.text.TextUtils;

import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.libgift.R;

/**
 * One gift as a gift row shows it: who sent it to whom, the gift's image and count, the sender's
 * badge and text colour (svip, vip or none), and whether it won the lucky jackpot.
 */
public class GiftItem {

    public String fromUid;
    public String fromName;
    public String toName;
    public String avatar;
    public String giftIcon;
    /**
     * The count shown: the running combo count, or the count sent when there is no combo.
     */
    public int giftNum;
    public int badgeRes;
    /**
     * Colour resource of the gift text.
     */
    public int textColor;
    public boolean isLuck;
    /**
     * Shown in a host's (master) room.
     */
    public boolean inMasterRoom;

    /**
     * The row of a gift the room's socket announced; null for no gift.
     */
    public static GiftItem from(RoomGift gift) {
        if (gift == null || TextUtils.isEmpty(gift.giftid)) {
            return null;
        }
        GiftItem item = new GiftItem();
        item.fromUid = gift.from.uid;
        item.fromName = gift.from.nick;
        item.toName = gift.to.nick;
        item.avatar = gift.from.avatar;
        item.giftIcon = UserSessionManager.getInstance().getSessionInitializer().getGiftIconUrl(gift.giftid);
        item.giftNum = gift.combo > 0 ? gift.combo : gift.count;
        if (gift.from.svip == 1) {
            item.badgeRes = R.drawable.gift_svip;
            item.textColor = R.color.c_ffefb1;
        } else if (gift.from.vip == 1) {
            item.badgeRes = R.drawable.gift_vip;
            item.textColor = R.color.c_ffefb1;
        } else {
            item.badgeRes = R.drawable.transparent;
            item.textColor = R.color.white;
        }
        item.isLuck = !TextUtils.isEmpty(gift.group_id) && gift.luck_gift_ratio == 500;
        return item;
    }
}
