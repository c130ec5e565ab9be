/*
 * Gson-mapped sign-in response. Its "data" object holds sign counters and a list of reward days.
 * getListData passes that list to the BaseListModel list contract, so a caller never gets null.
 */
package com.quadario.chatlive.biz2.model.task;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

public class SignInfoModel extends BaseListModel<SignInfoModel.RewardItem> {

    @SerializedName(value = "data")
    public Data data = new Data();

    @Override
    public List<RewardItem> getListData() {
        if (data != null && data.reward != null) {
            return data.reward;
        }
        // The fallback is a new list on each call, so anything added to it is not kept in the
        // model.
        return new ArrayList<>();
    }

    public static class Data {
        /**
         * Starts at -1 rather than 0, so a response that omits todaysign can be told apart from a
         * sent 0 or 1.
         */
        public int todaysign = -1;
        public int signnum = 0;
        public int signtotal = 0;
        public int cycle = 0;

        @SerializedName(value = "reward")
        public List<RewardItem> reward = new ArrayList<>();
    }

    public static class RewardItem {
        public String desc;
        public String icon;
        public String name;
        public List<RewardItemInfo> reward = new ArrayList<>();
    }

    public static class RewardItemInfo {
        public String addincome;
        public String giftdesc;
        public String giftid;
        public String giftname;
        public String icon;
        public String num;
        public String price;
        public String time;
        public String type;
    }
}
