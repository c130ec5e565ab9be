package com.quadario.chatlive.emoji.news;

/**
 * What the emoji panel reports: the buy button, the delete cell, a built-in emoji (its drawable
 * and the code to insert) and a sticker of a pack (the code to send).
 */
public interface EmojiListener {

    void onBuyClick();

    void onDeleteClick();

    void onEmojiSelected(int resId, String content);

    void onGifSelected(String content);
}
