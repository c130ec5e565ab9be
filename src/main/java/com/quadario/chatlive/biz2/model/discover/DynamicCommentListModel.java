/*
 * Parses a page of comments on a post under data.items and exposes it through getListData. Each
 * comment carries its ids, text, add time, the commenter's profile and the profile of the user it
 * replies to. translatetext and translate have no SerializedName. Gson fills them only if the JSON
 * uses those exact keys, so they normally keep their defaults until the client sets them.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentListModel extends BaseListModel<DynamicCommentListModel.DataBean.DynamicCommentModel> {

    @SerializedName("data")
    public DataBean data;

    /**
     * Returns data.items when both are present. Otherwise it returns a new empty ArrayList on each
     * call, so anything added to that result is not kept in the model.
     */
    @Override
    public List getListData() {
        if (data != null && data.items != null) {
            return data.items;
        }
        return new ArrayList();
    }

    public static class DataBean {

        @SerializedName("items")
        public List<DynamicCommentModel> items;

        public static class DynamicCommentModel {

            @SerializedName("id")
            public String id = "";
            @SerializedName("uid")
            public String uid = "";
            @SerializedName("rcid")
            public String rcid = "";
            @SerializedName("replyid")
            public String replyid = "";
            @SerializedName("text")
            public String text = "";
            @SerializedName("addtime")
            public long addtime = 0;
            /**
             * The JSON key is uinfo but the field is named unifo, so code reading the commenter
             * must use unifo.
             */
            @SerializedName("uinfo")
            public UnifoBean unifo = new UnifoBean();
            /**
             * Profile of the user this comment replies to. It is non-null by default even when the
             * comment is not a reply.
             */
            @SerializedName("reply_uinfo")
            public ReplyUinfoBean replyUinfo = new ReplyUinfoBean();

            public String translatetext = "";
            public boolean translate = false;

            /**
             * Commenter profile. Here gender is a String while ReplyUinfoBean holds an int, so the
             * two beans cannot be copied field for field.
             */
            public static class UnifoBean {
                @SerializedName("uid")
                public String uid = "";
                @SerializedName("nick")
                public String nick = "";
                @SerializedName("avatar")
                public String avatar = "";
                @SerializedName("gender")
                public String gender = "";
                @SerializedName("age")
                public int age = 0;
                @SerializedName("sign")
                public String sign = "";
                /**
                 * online has no initializer, so it is 0 when absent, like the other ints.
                 */
                @SerializedName("online")
                public int online;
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

            /**
             * Uses the same keys as UnifoBean. DynamicCommentResponse.setItemData fills only its
             * uid, avatar, country and nick.
             */
            public static class ReplyUinfoBean {

                @SerializedName("uid")
                public String uid = "";
                @SerializedName("nick")
                public String nick = "";
                @SerializedName("avatar")
                public String avatar = "";
                /**
                 * int here, so a JSON string gender would not parse into this field the way it
                 * does into UnifoBean.gender.
                 */
                @SerializedName("gender")
                public int gender = 0;
                @SerializedName("age")
                public int age = 0;
                @SerializedName("sign")
                public String sign = "";
                @SerializedName("online")
                public int online = 0;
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
