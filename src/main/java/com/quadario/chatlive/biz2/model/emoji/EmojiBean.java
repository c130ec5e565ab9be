package com.quadario.chatlive.biz2.model.emoji;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One sticker pack of the catalogue. Its stickers are the images 1..imgnum under
 * emojiBashUrl/code/.
 */
public class EmojiBean implements Serializable {

    @SerializedName("id")
    private String id = "";
    /**
     * Tab icon of the pack in the sticker panel.
     */
    @SerializedName("icon")
    private String icon = "";
    /**
     * Picture of the pack in the shop list.
     */
    @SerializedName("listicon")
    private String listicon = "";
    /**
     * Banner of the pack on its detail page.
     */
    @SerializedName("photo")
    private String photo = "";
    @SerializedName("code")
    private String code = "";
    @SerializedName("imgnum")
    private String imgnum = "";
    @SerializedName("price")
    private String price = "";
    /**
     * Pack name by language code, e.g. "en".
     */
    @SerializedName("name")
    private Map<String, String> name = new HashMap<>();
    /**
     * "1" when the pack is no longer sold.
     */
    @SerializedName("isdel")
    private String isdel = "";
    /**
     * 1 when the user owns the pack. Filled in on the client from the user's packages.
     */
    @SerializedName("has")
    private int has = 0;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getListicon() {
        return listicon;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCode() {
        return code;
    }

    public String getImgnum() {
        return imgnum;
    }

    public String getPrice() {
        return price;
    }

    public Map<String, String> getName() {
        return name;
    }

    public String getIsdel() {
        return isdel;
    }

    public int getHas() {
        return has;
    }

    public void setHas(int has) {
        this.has = has;
    }
}
