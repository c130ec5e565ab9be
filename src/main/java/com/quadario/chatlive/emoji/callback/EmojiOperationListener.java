package com.quadario.chatlive.emoji.callback;

/**
 * 表情选择
 */

public interface EmojiOperationListener {

    /**
     * 选中表情
     */
    void onEmojiSelected(String emoji);

    /**
     * 表情购买
     */
    void onBuyClick();

}
