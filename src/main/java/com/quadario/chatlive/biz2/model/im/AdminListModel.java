/*
 * Holds a reply listing room admins: a total count and a list of entries, each with an add time,
 * role details and a user profile. The nested objects start with empty strings, zeros and fresh
 * objects, so reading a field that was never filled in gives those defaults instead of null.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class AdminListModel extends BaseResponse {

    /**
     * Unlike the nested fields, data has no default, so it stays null until something sets it.
     */
    public DataBean data;

    public static class DataBean {

        public int total = 0;
        /**
         * Starts as an empty list, so looping over items works even when nothing was added.
         */
        public List<ItemsBean> items = new ArrayList<>();

        public static class ItemsBean {

            public String addtime = "";
            public RoleinfoBean roleinfo = new RoleinfoBean();
            public int uid = 0;
            public UinfoBean uinfo = new UinfoBean();

            public static class RoleinfoBean {

                public int lv = 0;
                public String role = "";
                public String name = "";
                public String power = "";
            }

            public static class UinfoBean {

                public String uid = "";
                public String nick = "";
                public String avatar = "";
                public int gender = 0;
                public int age = 0;
                public String sign = "";
                public int online = 0;
                public int vip = 0;
                public int svip = 0;
                public int level = 0;
                public int roomlevel = 0;
                public String country = "";
                public String language = "";
            }
        }
    }
}
