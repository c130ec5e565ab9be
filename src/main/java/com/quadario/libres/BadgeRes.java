/*
 * Maps a numeric level or a string identity code to a drawable resource id for badges, labels and
 * cards. The five level methods bucket a level into the same seven tiers: 1–15, 16–30, 31–45,
 * 46–60, 61–75, above 75, and a fallback for zero or negative levels. Each of them picks from its
 * own family of drawables. The three identity methods compare the code against the same five fixed
 * strings and return 0 when none match. Nothing is cached or shared, so every call is a pure
 * lookup.
 */
package com.quadario.libres;

import androidx.annotation.DrawableRes;

/**
 * 勋章资源管理类
 */
public class BadgeRes {
    /**
     * 等级勋章
     */
    public static int getUserLevelRes(int lv) {
        // Each branch tests both bounds, so the tiers do not overlap: a level of 16 fails the
        // first test and gets the second tier, while 15 stays in the first.
        if (lv > 0 && lv <= 15) {
            return R.drawable.ulevel_one;
        } else if (lv > 15 && lv <= 30) {
            return R.drawable.ulevel_two;
        } else if (lv > 30 && lv <= 45) {
            return R.drawable.ulevel_three;
        } else if (lv > 45 && lv <= 60) {
            return R.drawable.ulevel_four;
        } else if (lv > 60 && lv <= 75) {
            return R.drawable.ulevel_five;
        } else if (lv > 75) {
            // The top tier has no upper bound, so any level from 76 to Integer.MAX_VALUE shares
            // this drawable.
            return R.drawable.ulevel_six;
        } else {
            // Reached for 0 and for any negative level.
            return R.drawable.ulevel_zero;
        }
    }

    /**
     * Uses the same tier boundaries as getUserLevelRes but returns the alternate drawable set
     * whose names end in 2.
     */
    public static int getUserLevelSecondaryRes(int lv) {
        if (lv > 0 && lv <= 15) {
            return R.drawable.ulevel_one2;
        } else if (lv > 15 && lv <= 30) {
            return R.drawable.ulevel_two2;
        } else if (lv > 30 && lv <= 45) {
            return R.drawable.ulevel_three2;
        } else if (lv > 45 && lv <= 60) {
            return R.drawable.ulevel_four2;
        } else if (lv > 60 && lv <= 75) {
            return R.drawable.ulevel_five2;
        } else if (lv > 75) {
            return R.drawable.ulevel_six2;
        } else {
            return R.drawable.ulevel_zero2;
        }
    }

    /**
     * Uses the same tiers as the user level badge, drawn from the online drawable family.
     */
    public static int getOnlineLevelRes(int lv) {
        if (lv > 0 && lv <= 15) {
            return R.drawable.online_one;
        } else if (lv > 15 && lv <= 30) {
            return R.drawable.online_two;
        } else if (lv > 30 && lv <= 45) {
            return R.drawable.online_three;
        } else if (lv > 45 && lv <= 60) {
            return R.drawable.online_four;
        } else if (lv > 60 && lv <= 75) {
            return R.drawable.online_five;
        } else if (lv > 75) {
            return R.drawable.online_six;
        } else {
            return R.drawable.online_zero;
        }
    }

    /**
     * S 等级勋章
     */
    public static int getSLevelRes(int lv) {
        // For example, a level of 46 passes the first test of the fourth branch and returns
        // slevel_four.
        if (lv > 0 && lv <= 15) {
            return R.drawable.slevel_one;
        } else if (lv > 15 && lv <= 30) {
            return R.drawable.slevel_two;
        } else if (lv > 30 && lv <= 45) {
            return R.drawable.slevel_three;
        } else if (lv > 45 && lv <= 60) {
            return R.drawable.slevel_four;
        } else if (lv > 60 && lv <= 75) {
            return R.drawable.slevel_five;
        } else if (lv > 75) {
            return R.drawable.slevel_six;
        } else {
            return R.drawable.slevel_zero;
        }
    }

    /**
     * V勋章
     */
    public static int getVLevelRes(int lv) {
        if (lv > 0 && lv <= 15) {
            return R.drawable.vlevel_one;
        } else if (lv > 15 && lv <= 30) {
            return R.drawable.vlevel_two;
        } else if (lv > 30 && lv <= 45) {
            return R.drawable.vlevel_three;
        } else if (lv > 45 && lv <= 60) {
            return R.drawable.vlevel_four;
        } else if (lv > 60 && lv <= 75) {
            return R.drawable.vlevel_five;
        } else if (lv > 75) {
            return R.drawable.vlevel_six;
        } else {
            return R.drawable.vlevel_zero;
        }
    }


    /**
     * 特殊身份勋章
     */
    @DrawableRes
    public static int getIdBadgeRes(String id) {
        // Calling equals on the literal keeps a null id from throwing; a null id simply matches
        // nothing.
        if ("blhd".equals(id)) {
            return R.drawable.id_blhd;
        } else if ("blkf".equals(id)) {
            return R.drawable.id_blkf;
        } else if ("blvip".equals(id)) {
            return R.drawable.id_blvip;
        } else if ("blxc".equals(id)) {
            return R.drawable.id_blxc;
        } else if ("blxt".equals(id)) {
            return R.drawable.id_blxt;
        }
        // Android never assigns 0 as a resource id, so callers should treat 0 as "no badge" and
        // not pass it to an image view.
        return 0;
    }


    /**
     * 特殊身份标签
     */
    @DrawableRes
    public static int getIdLabelRes(String id) {
        // Accepts the same five codes as getIdBadgeRes and returns 0 for null or any other code.
        if ("blhd".equals(id)) {
            return R.drawable.id_blhd_label;
        } else if ("blkf".equals(id)) {
            return R.drawable.id_blkf_label;
        } else if ("blvip".equals(id)) {
            return R.drawable.id_blvip_label;
        } else if ("blxc".equals(id)) {
            return R.drawable.id_blxc_label;
        } else if ("blxt".equals(id)) {
            return R.drawable.id_blxt_label;
        }
        return 0;
    }

    /**
     * 特殊身份卡片
     */
    @DrawableRes
    public static int getIdCardRes(String id) {
        // Accepts the same five codes as the badge and label lookups and returns 0 when none
        // match.
        if ("blhd".equals(id)) {
            return R.drawable.id_blhd_card;
        } else if ("blkf".equals(id)) {
            return R.drawable.id_blkf_card;
        } else if ("blvip".equals(id)) {
            return R.drawable.id_blvip_card;
        } else if ("blxc".equals(id)) {
            return R.drawable.id_blxc_card;
        } else if ("blxt".equals(id)) {
            return R.drawable.id_blxt_card;
        }
        return 0;
    }
}
