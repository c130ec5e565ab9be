/*
 * Parses a chat list reply whose data holds items; each item has an unread count, last message
 * text, time and id, plus an embedded user profile. getUserList walks data.items in order and
 * builds one User per item, so the result has the same length and order as items.
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ChatListModel extends BaseResponse{
    @SerializedName("data")
    public DataBean data = new DataBean();

    /**
     * Builds a new list and new User objects on every call and caches nothing, so changing the
     * returned Users leaves the items untouched. It copies only uid, nick, gender, avatar and
     * online from the profile, and lastmsg, lasttime, unread and lastid from the item; id, tid,
     * sid and the other profile fields are not carried over.
     */
    public List<User> getUserList(){
        List<User> list = new ArrayList<>();
        // An empty items list gives an empty result list.
        for(DataBean.ItemsBean itemsBean : data.items){
            User user = new User();
            user.setUid(itemsBean.uinfo.uid);
            user.setName(itemsBean.uinfo.nick);
            user.setGender(itemsBean.uinfo.gender);
            user.setIcon(itemsBean.uinfo.avatar);
            user.setOnline(itemsBean.uinfo.online);
            user.setLastContent(itemsBean.lastmsg);
            user.setUpdateTime(itemsBean.lasttime);
            user.setUnReadMsgCount(itemsBean.unread);
            user.setLastMsgId(itemsBean.lastid);
            list.add(user);
        }

        return list;
    }

    public static class DataBean {

        @SerializedName("items")
        public List<ItemsBean> items = new ArrayList<>();

        public static class ItemsBean {
            @SerializedName("id")
            public String id = "";
            @SerializedName("tid")
            public String tid = "";
            @SerializedName("unread")
            public int unread = 0;
            @SerializedName("lastmsg")
            public String lastmsg = "";
            @SerializedName("lasttime")
            public long lasttime = 0;
            @SerializedName("sid")
            public String sid = "";
            @SerializedName("lastid")
            public int lastid = 0;
            @SerializedName("uinfo")
            public UinfoBean uinfo = new UinfoBean();

            public static class UinfoBean {

                @SerializedName("uid")
                public String uid = "";
                @SerializedName("nick")
                public String nick = "";
                @SerializedName("avatar")
                public String avatar = "";
                /**
                 * gender, age, online, vip and svip are strings in this profile, while level and
                 * roomlevel are ints; AdminListModel's profile uses ints for those first fields
                 * instead.
                 */
                @SerializedName("gender")
                public String gender = "";
                @SerializedName("age")
                public String age = "";
                @SerializedName("sign")
                public String sign = "";
                @SerializedName("online")
                public String online = "";
                @SerializedName("vip")
                public String vip = "";
                @SerializedName("svip")
                public String svip = "";
                @SerializedName("level")
                public int level = 0;
                @SerializedName("roomlevel")
                public int roomlevel = 0;
                @SerializedName("country")
                public String country = "";
                @SerializedName("language")
                public String language = "";
            }
        }
    }
}
