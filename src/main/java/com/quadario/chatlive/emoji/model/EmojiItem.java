package com.quadario.chatlive.emoji.model;

/**
 * One built-in emoji: the asset path of its picture ("face/...") and the code that stands for it
 * in a message.
 */
public class EmojiItem {

    public final String path;
    public final String code;

    public EmojiItem(String path, String code) {
        this.path = path;
        this.code = code;
    }
}
