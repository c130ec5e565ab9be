package com.quadario.chatlive.biz2.model.emoji;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the sticker panel: a pack the user owns, with its stickers.
 */
public class EmojiItemBean {

    public static final String TYPE_GIF = "gif";

    /**
     * "gif" for a sticker pack, "text" for the built-in emojis.
     */
    public String type;
    public String id;
    /**
     * Tab icon as a URL, or null when iconRes is used.
     */
    public String icon;
    /**
     * Tab icon as a drawable, 0 when icon is used.
     */
    public int iconRes;
    public List<EmoticonBean> emoticons;

    protected EmojiItemBean(String type, String id, int iconRes, List<EmoticonBean> emoticons) {
        this.type = type;
        this.id = id;
        this.iconRes = iconRes;
        this.emoticons = emoticons;
    }

    public EmojiItemBean(String baseUrl, String id, String icon, String code, String imgnum) {
        this(TYPE_GIF, id, 0, getItemList(baseUrl, id, code, imgnum));
        this.icon = icon;
    }

    /**
     * The stickers 1..imgnum of a pack: sticker n is sent as "[code_n]" and shown from
     * baseUrl/code/n.gif. A missing or non-numeric imgnum gives no stickers.
     */
    public static List<EmoticonBean> getItemList(String baseUrl, String id, String code, String imgnum) {
        List<EmoticonBean> list = new ArrayList<>();
        int count = 0;
        try {
            count = TextUtils.isEmpty(imgnum) ? 0 : Integer.parseInt(imgnum.trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        for (int i = 1; i <= count; i++) {
            list.add(new EmoticonBean(TYPE_GIF, id, baseUrl + "/" + code + "/" + i + ".gif", "[" + code + "_" + i + "]"));
        }
        return list;
    }
}
