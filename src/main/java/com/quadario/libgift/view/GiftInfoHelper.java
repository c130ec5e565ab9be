/*
 * Static lookups over the gift catalogue held by the session initializer, keyed by gift id. Tag
 * checks, raw records and localized names all go through findGift; the plain name goes through
 * getNameEntry, and display data through getGiftDisplay. A gift missing from the catalogue gives
 * false from the tag and presence checks, an empty string from getLocalizedGiftName, and an empty
 * placeholder from getGiftInfoOrEmpty.
 */
package com.quadario.libgift.view;

import android.text.TextUtils;

import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.core.AppCore;

public class GiftInfoHelper {

    private static final String TAG_LBJ = "lbj";

    /**
     * True only when the gift is in the catalogue and its tag equals the constant; equals is
     * called on the constant, so a null tag gives false.
     */
    public static boolean isLbjGift(String gift_id) {
        GiftListModel.DataBean bean = UserSessionManager.getInstance().getSessionInitializer().findGift(gift_id);
        return bean != null && TAG_LBJ.equals(bean.tag);
    }

    public static GiftListModel.DataBean getGiftInfo(String gift_id) {
        return UserSessionManager.getInstance().getSessionInitializer().findGift(gift_id);
    }

    /**
     * Uses the name-entry lookup, not findGift; a null or empty id returns "" without any lookup.
     */
    public static String getGiftName(String gift_id) {
        if (TextUtils.isEmpty(gift_id)) {
            return "";
        }
        else {
            return UserSessionManager.getInstance().getSessionInitializer().getNameEntry(gift_id).name;
        }
    }

    /**
     * A null or empty id and an id absent from the catalogue both return ""; otherwise the name is
     * picked by the repository's current language value.
     */
    public static String getLocalizedGiftName(String gift_id) {
        if (TextUtils.isEmpty(gift_id)) {
            return "";
        } else {
            GiftListModel.DataBean bean = UserSessionManager.getInstance().getSessionInitializer().findGift(gift_id);
            if (bean == null) {
                return "";
            }
            String locale = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
            return loadGiftName(bean.lang.name, locale);
        }
    }


    /**
     * Maps a language code to the matching field of the name bean, and any code not listed, such
     * as "fr", falls back to the English field. Traditional Chinese is matched only by the exact
     * key "zhtw".
     */
    private static String loadGiftName(GiftListModel.DataBean.LangBean.NameBean nameBean, String localeCode) {
        switch (localeCode) {
            case "zh":// 中文
                return nameBean.zh;
            case "en":// 英文
                return nameBean.en;
            case "ko":// 朝鲜语
                return nameBean.ko;
            case "ja":// 日语
                return nameBean.ja;
            case "ru":// 俄语
                return nameBean.ru;
            case "vi":// 越南语
                return nameBean.vi;
            case "th":// 泰语
                return nameBean.th;
            case "zhtw":// 中文繁体
                return nameBean.zhtw;
            case "ar":// 阿拉伯语
                return nameBean.ar;
            default:
                return nameBean.en;
        }
    }

    public static boolean hasGiftInfo(String gift_id) {
        AppCore.GiftDisplay display = UserSessionManager.getInstance().getSessionInitializer().getGiftDisplay(gift_id);
        return display != null;
    }

    /**
     * When no display entry exists, returns a new placeholder built from two empty strings on each
     * call, so callers can read its fields without a null check.
     */
    public static AppCore.GiftDisplay getGiftInfoOrEmpty(String gift_id) {
        AppCore.GiftDisplay display = UserSessionManager.getInstance().getSessionInitializer().getGiftDisplay(gift_id);
        if (display != null) {
            return display;
        } else {
            return new AppCore.GiftDisplay("", "");
        }

    }

    private static final String TAG_BNSHOW = "bnshow";

    public static boolean isBnShowGift(String gift_id) {
        GiftListModel.DataBean bean = UserSessionManager.getInstance().getSessionInitializer().findGift(gift_id);
        return bean != null && TAG_BNSHOW.equals(bean.tag);
    }

    private static final String TAG_GMSHOW = "gmshow";

    public static boolean isGmShowGift(String gift_id) {
        GiftListModel.DataBean bean = UserSessionManager.getInstance().getSessionInitializer().findGift(gift_id);
        return bean != null && TAG_GMSHOW.equals(bean.tag);
    }
}
