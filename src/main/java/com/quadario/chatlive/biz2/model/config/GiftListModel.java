package com.quadario.chatlive.biz2.model.config;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift catalogue: how each gift looks and is named, whatever list it is offered in.
 */
public class GiftListModel extends BaseResponse {

    @SerializedName("data")
    public List<DataBean> data = new ArrayList<>();

    public static class DataBean {
        @SerializedName("id")
        public String id = "";
        @SerializedName("icon")
        public String icon = "";
        /**
         * Tail image of a rich fly-chat, empty when the gift has none.
         */
        @SerializedName("smallres")
        public String smallres = "";
        /**
         * Address of the gift's animation file, kept on the device as files/gift/<id>.
         */
        @SerializedName("res")
        public String res = "";
        @SerializedName("price")
        public int price = 0;
        /**
         * "1" marks a gift whose fly-chat is drawn with the tag colours and images.
         */
        @SerializedName("sp")
        public String sp = "";
        /**
         * "1" marks a gift that plays its full-screen animation.
         */
        @SerializedName("supergift")
        public String supergift = "";
        /**
         * Seconds a combo stays open after a send; 0 means the gift has no combo.
         */
        @SerializedName("comboexpire")
        public int comboexpire = 0;
        /**
         * "lbj", "bnshow" or "gmshow", see GiftInfoHelper.
         */
        @SerializedName("tag")
        public String tag = "";
        @SerializedName("tagicon")
        public String tagicon = "";
        @SerializedName("taginfo")
        public TagInfo taginfo = new TagInfo();
        @SerializedName("lang")
        public LangBean lang = new LangBean();

        public static class TagInfo {
            @SerializedName("act")
            public String act = "";
            @SerializedName("act_val")
            public String act_val = "";
            @SerializedName("avatar")
            public String avatar = "";
            @SerializedName("bgcolor")
            public String bgcolor = "";
            @SerializedName("icon")
            public String icon = "";
            @SerializedName("img")
            public String img = "";
        }

        public static class LangBean {
            @SerializedName("name")
            public NameBean name = new NameBean();

            public static class NameBean {
                public String zh = "";
                public String en = "";
                public String ja = "";
                public String ko = "";
                public String ru = "";
                public String th = "";
                public String vi = "";
                public String zhtw = "";
                public String ar = "";
            }
        }
    }
}
