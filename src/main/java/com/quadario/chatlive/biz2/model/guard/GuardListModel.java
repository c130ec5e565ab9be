package com.quadario.chatlive.biz2.model.guard;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * /guard/list: the guards of a host, one page.
 */
public class GuardListModel extends BaseListModel<GuardListModel.Star> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<Star> getListData() {
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<Star> items = new ArrayList<>();
    }

    /**
     * One guard of the host.
     */
    public static class Star {
        @SerializedName("uid")
        public String uid = "";
        /**
         * "normal" or "year".
         */
        @SerializedName("gdtype")
        public String gdtype = "";
        @SerializedName("leftday")
        public int leftday = 0;
        @SerializedName("uinfo")
        public Uinfo uinfo = new Uinfo();
        /**
         * -1 marks a placeholder row the list adds on the client; never in the JSON.
         */
        public transient int noData = 0;
    }

    public static class Uinfo {
        @SerializedName("avatar")
        public String avatar = "";
        /**
         * The avatar as it waits for review, shown to its owner.
         */
        @SerializedName("avatarck")
        public String avatarck = "";
        @SerializedName("level")
        public String level = "0";
        @SerializedName("nick")
        public String nick = "";
    }
}
