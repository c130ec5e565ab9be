/*
 * Maps the followed tab as one BaseResponse rather than a list page. Its data carries the live
 * followed hosts with their counts, a page of posts reusing the feed's DynamicModel, and
 * recommended hosts. The live entries and the recommendations both wrap the same small Uinfo,
 * holding uid, nick, avatar, gender and host level.
 */
package com.quadario.chatlive.biz2.model.live;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed tab: followed hosts who are live, the followed users' posts (one page), and hosts
 * to follow.
 */
public class MyFollowModel extends BaseResponse {

    @SerializedName("data")
    public DataBean data = new DataBean();

    public static class DataBean {
        @SerializedName("followOnline")
        public FollowOnlineBean followOnline = new FollowOnlineBean();
        @SerializedName("recordList")
        public List<DynamicListModel.DataBean.DynamicModel> recordList = new ArrayList<>();
        @SerializedName("recommendList")
        public List<RecommendListBean> recommendList = new ArrayList<>();

        public static class FollowOnlineBean {
            /**
             * How many users are followed, and how many of them are live.
             */
            @SerializedName("followNum")
            public int followNum = 0;
            /**
             * onlineNum arrives separately from items, and nothing in this class ties it to
             * items.size(), so the two can differ.
             */
            @SerializedName("onlineNum")
            public int onlineNum = 0;
            @SerializedName("items")
            public List<FollowItemBean> items = new ArrayList<>();

            public static class FollowItemBean {
                @SerializedName("pull_addr")
                public String pull_addr = "";
                @SerializedName("uinfo")
                public Uinfo uinfo = new Uinfo();
            }
        }

        public static class RecommendListBean {
            @SerializedName("uinfo")
            public Uinfo uinfo = new Uinfo();
            /**
             * Client side only: set once the user follows from the list.
             */
            public transient boolean isfollow;
        }

        public static class Uinfo {
            @SerializedName("uid")
            public String uid = "";
            @SerializedName("nick")
            public String nick = "";
            @SerializedName("avatar")
            public String avatar = "";
            @SerializedName("gender")
            public String gender = "";
            @SerializedName("roomlevel")
            public int roomlevel = 0;
        }
    }
}
