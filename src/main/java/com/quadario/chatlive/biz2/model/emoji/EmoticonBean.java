package com.quadario.chatlive.biz2.model.emoji;

import java.io.Serializable;

/**
 * One cell of the sticker panel: a built-in emoji drawn from a drawable, or a sticker of a pack
 * loaded from iconUri.
 */
public class EmoticonBean implements Serializable {

    /**
     * "text" for a built-in emoji, "gif" for a pack sticker.
     */
    public String type;
    /**
     * Id of the pack, "0" for the built-in emojis.
     */
    public String packageId;
    /**
     * Drawable of a built-in emoji, 0 for a sticker.
     */
    public int resId;
    /**
     * What is sent: the emoji key, or "[code_n]" for sticker n of a pack.
     */
    public String content;
    /**
     * Image of a sticker, null for a built-in emoji.
     */
    public String iconUri;

    public EmoticonBean(String type, String packageId, int resId, String content) {
        this.type = type;
        this.packageId = packageId;
        this.resId = resId;
        this.content = content;
    }

    public EmoticonBean(String type, String packageId, String iconUri, String content) {
        this(type, packageId, 0, content);
        this.iconUri = iconUri;
    }
}
