package com.quadario.chatlive.biz2.model.emoji;

import java.util.List;
import java.util.Map;

/**
 * The built-in emojis read from the "emojis" asset: the first tab of the sticker panel, and the
 * map from an emoji key to its drawable name used to draw keys found in text.
 */
public class EmojiMapBean extends EmojiItemBean {

    /**
     * Emoji key to drawable name.
     */
    public Map<String, String> map;

    public EmojiMapBean(String type, String id, int iconRes, List<EmoticonBean> emoticons, Map<String, String> map) {
        super(type, id, iconRes, emoticons);
        this.map = map;
    }
}
