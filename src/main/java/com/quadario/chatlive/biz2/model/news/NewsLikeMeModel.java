/*
 * Gson turns one page of the like reply into this model, and getListData returns data.items as the
 * page's rows, or a new empty list when either is null. Each item names the liker by uid with a
 * small profile, and the liked moment by rcid. It also holds the like time and an RcInfo copy of
 * the moment's text, type and pictures. The pictures reuse the image bean of DynamicListModel's
 * moments, so both screens read the same picture type.
 */
package com.quadario.chatlive.biz2.model.news;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * /dynamic/likemelist: likes of the user's moments, one page.
 */
public class NewsLikeMeModel extends BaseListModel<NewsLikeMeModel.Item> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<Item> getListData() {
        // Gson writes null over the field initializers when the JSON carries an explicit null, so
        // both data and items are checked before the list is returned.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<Item> items = new ArrayList<>();
    }

    public static class Item {
        /**
         * The liker's uid; the Uinfo beside it has no uid field of its own, so the liker's id can
         * be read only from here.
         */
        @SerializedName("uid")
        private String uid = "";
        /**
         * The moment.
         */
        @SerializedName("rcid")
        private String rcid = "";
        /**
         * Seconds since 1970.
         */
        @SerializedName("addtime")
        private long addtime = 0;
        @SerializedName("uinfo")
        private Uinfo uinfo = new Uinfo();
        /**
         * Starts as an empty RcInfo when the key is absent, but an explicit JSON null still leaves
         * getRcinfo returning null.
         */
        @SerializedName("rcinfo")
        private RcInfo rcinfo = new RcInfo();

        public String getUid() {
            return uid;
        }

        public String getRcid() {
            return rcid;
        }

        public long getAddtime() {
            return addtime;
        }

        public Uinfo getUinfo() {
            return uinfo;
        }

        public RcInfo getRcinfo() {
            return rcinfo;
        }
    }

    public static class Uinfo {
        @SerializedName("avatar")
        private String avatar = "";
        @SerializedName("gender")
        private String gender = "";
        @SerializedName("nick")
        private String nick = "";

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }

        public String getNick() {
            return nick;
        }
    }

    /**
     * The moment: its text, its pictures, and its type (3 a video).
     */
    public static class RcInfo {
        @SerializedName("text")
        private String text = "";
        @SerializedName("rtype")
        private int rtype = 0;
        @SerializedName("img")
        private List<DynamicListModel.DataBean.DynamicModel.ImgBean> img = new ArrayList<>();

        public String getText() {
            return text;
        }

        public int getRtype() {
            return rtype;
        }

        public List<DynamicListModel.DataBean.DynamicModel.ImgBean> getImg() {
            return img;
        }
    }
}
