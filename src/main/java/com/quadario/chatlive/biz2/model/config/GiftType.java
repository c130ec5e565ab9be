/*
 * String constants for gift type values, matched against gift data.
 */
package com.quadario.chatlive.biz2.model.config;

public interface GiftType {
    String TYPE_GIFT_LBJ = "lbj";
    /**
     * 头像
     */
    String TYPE_GIFT_AVATAR = "gmshow";
    /**
     * 公屏种特殊礼物
     */
    String TYPE_GIFT_BANNER = "bnshow";
}
