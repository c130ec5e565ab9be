package com.quadario.chatlive.biz2.model.config;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * /static/templatemsg.json: room message templates by template id. A socket message names its
 * template with "templateid"; each non-static part of the body takes its text from the key of the
 * message that the part's value names.
 */
public class MsgConfigModel extends BaseResponse {

    @SerializedName("data")
    public Map<String, Value> data = new HashMap<>();

    /**
     * One template, in each language the app offers.
     */
    public static class Value {
        public Item zh;
        public Item en;
        public Item ja;
        public Item ko;
        public Item ru;
        public Item th;
        public Item vi;
        public Item zhtw;
        public Item ar;

        /**
         * The template in the given language, the English one when that language has none, or
         * null when neither exists.
         */
        public Item getItem(String language) {
            Item item = null;
            if (language != null) {
                switch (language) {
                    case "zh":
                        item = zh;
                        break;
                    case "ja":
                        item = ja;
                        break;
                    case "ko":
                        item = ko;
                        break;
                    case "ru":
                        item = ru;
                        break;
                    case "th":
                        item = th;
                        break;
                    case "vi":
                        item = vi;
                        break;
                    case "zhtw":
                        item = zhtw;
                        break;
                    case "ar":
                        item = ar;
                        break;
                    default:
                        item = en;
                        break;
                }
            }
            return item != null ? item : en;
        }
    }

    public static class Item {
        @SerializedName("body")
        public BodyBean body = new BodyBean();

        /**
         * A filled template, shown in the room's message list as item type 13.
         */
        public static class BodyBean extends BaseRoomMessage {
            /**
             * What a tap on the message does, handed to ActionDispatcher with actVal.
             */
            @SerializedName("act")
            public String act = "";
            @SerializedName("act_val")
            public String actVal = "";
            @SerializedName("data")
            public List<DataBean> dataX = new ArrayList<>();

            @Override
            public int getItemType() {
                return 13;
            }

            public static class DataBean {
                public static final String TYPE_TEXT = "text";
                public static final String TYPE_IMG = "img";
                public static final String TYPE_GIFT_ICON = "gifticon";
                public static final String TYPE_GIFT_NAME = "giftname";
                public static final String TYPE_USER_LV = "userlv";
                public static final String TYPE_ANCHOR_LV = "anchorlv";
                public static final String TYPE_USER_ROLE = "userrole";

                /**
                 * With static 1 the text itself; otherwise the key of the socket message whose
                 * value replaces it.
                 */
                @SerializedName("value")
                public String value = "";
                @SerializedName("color")
                public String color = "";
                @SerializedName("static")
                public int staticX = 0;
                @SerializedName("type")
                public String type = "";

                public boolean isTextType() {
                    return TYPE_TEXT.equals(type);
                }

                public boolean isImgType() {
                    return TYPE_IMG.equals(type);
                }

                public boolean isGiftIconType() {
                    return TYPE_GIFT_ICON.equals(type);
                }

                public boolean isGiftNameType() {
                    return TYPE_GIFT_NAME.equals(type);
                }

                public boolean isUserLvType() {
                    return TYPE_USER_LV.equals(type);
                }

                public boolean isAnchorLvType() {
                    return TYPE_ANCHOR_LV.equals(type);
                }

                public boolean isUserRoleType() {
                    return TYPE_USER_ROLE.equals(type);
                }
            }
        }
    }
}
