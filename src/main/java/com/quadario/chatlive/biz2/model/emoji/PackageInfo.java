package com.quadario.chatlive.biz2.model.emoji;

import com.google.gson.annotations.SerializedName;

/**
 * A sticker pack the user owns, as listed by /pmsg/myemojilist.
 */
public class PackageInfo {

    @SerializedName("id")
    private String id = "";

    public String getId() {
        return id;
    }
}
