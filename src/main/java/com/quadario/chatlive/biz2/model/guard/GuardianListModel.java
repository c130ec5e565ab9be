/*
 * Gson reply of a profile's guardian page. data.items holds GuardianBean rows, each with a guard
 * type, the days left and the guardian's user info, and getListData passes them to the shared list
 * base class.
 */
package com.quadario.chatlive.biz2.model.guard;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * /guard/list as shown on a profile: the user's guardians, one page.
 */
public class GuardianListModel extends BaseListModel<GuardianListModel.DataBean.GuardianBean> {

    @SerializedName("data")
    public DataBean data = new DataBean();

    @Override
    public List<DataBean.GuardianBean> getListData() {
        // A null data or items gives a new empty list rather than null.
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {
        @SerializedName("items")
        public List<GuardianBean> items = new ArrayList<>();

        public static class GuardianBean {
            /**
             * "normal" or "year" (the supreme guard).
             */
            @SerializedName("gdtype")
            public String gdtype = "";
            @SerializedName("leftday")
            public int leftday = 0;
            @SerializedName("uinfo")
            public Uinfo uinfo = new Uinfo();

            /**
             * isNormal and isZhiZun compare gdtype exactly, so a value that is neither "normal"
             * nor "year", including an empty string, makes both false.
             */
            public boolean isNormal() {
                return "normal".equals(gdtype);
            }

            public boolean isZhiZun() {
                return "year".equals(gdtype);
            }
        }

        public static class Uinfo {
            @SerializedName("uid")
            public String uid = "";
            @SerializedName("avatar")
            public String avatar = "";
            /**
             * level is read as a number here, unlike the string level in GuardListModel.Uinfo.
             */
            @SerializedName("level")
            public int level = 0;
            @SerializedName("nick")
            public String nick = "";
        }
    }
}
