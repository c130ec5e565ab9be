/*
 * Turns a recommendation feed response into rows for a multi-type list, where each row is a block
 * tagged by a blocktype string and carrying one kind of payload. getListData keeps only entries
 * that have a non-empty blocktype and at least one payload. getItemType then maps each kept
 * entry's blocktype to one of the TYPE_ constants, which the adapter uses to pick a layout. The
 * nested beans mirror the JSON shape of each payload kind: banner list, room, ml entry and party
 * list.
 */
package com.quadario.chatlive.biz2.model.live;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendMergeListModel extends BaseListModel<RecommendMergeListModel.DataBean.ItemsBean> {

    @SerializedName("data")
    public DataBean data;

    @Override
    public List getListData() {
        if (data != null && data.items != null) {
            List<DataBean.ItemsBean> items = new ArrayList<>();
            for (DataBean.ItemsBean item : data.items) {
                // An entry is kept when blocktype is non-empty and any one payload is present; the
                // payload need not match the tag, so a "room" entry with only ml set still passes.
                // Example: {"blocktype":"banner","banner":{"items":[]}} is dropped because its
                // banner list is empty and the other payloads are null.
                if (!TextUtils.isEmpty(item.blocktype) && ((item.banner != null
                        && !item.banner.items.isEmpty())
                        || item.room != null
                        || item.ml != null
                        || item.partylist != null)) {
                    items.add(item);
                }
            }
            return items;
        }
        return new ArrayList<>();
    }

    public static class DataBean {

        @SerializedName("items")
        public List<ItemsBean> items;

        public static class ItemsBean implements MultiItemEntity {

            @SerializedName("blocktype")
            public String blocktype = "";
            @SerializedName("banner")
            public Banner banner;
            @SerializedName("room")
            public RoomBean room;
            @SerializedName("ml")
            public MlBean ml;
            @SerializedName("partylist")
            public Partylist partylist;

            /**
             * View-type ids returned by getItemType; they must stay distinct because the adapter
             * chooses a layout by them.
             */
            public static final int TYPE_UNKNOWN = 0;
            public static final int TYPE_AD = 1;
            public static final int TYPE_ROOM = 2;
            public static final int TYPE_ML = 3;
            public static final int TYPE_PARTYLIST = 4;
            /**
             * Holds the last mapped type; getItemType overwrites it only for a known blocktype, so
             * an unmatched tag returns the starting TYPE_UNKNOWN.
             */
            int itemType = TYPE_UNKNOWN;

            @Override
            public int getItemType() {
                // Maps "banner" to TYPE_AD (1), "room" to 2, "ml" to 3 and "partylist" to 4; a tag
                // such as "video" leaves 0. The literal-first equals also handles a null
                // blocktype.
                if ("banner".equals(blocktype)) {
                    itemType = TYPE_AD;
                } else if ("room".equals(blocktype)) {
                    itemType = TYPE_ROOM;
                } else if ("ml".equals(blocktype)) {
                    itemType = TYPE_ML;
                } else if ("partylist".equals(blocktype)) {
                    itemType = TYPE_PARTYLIST;
                }
                return itemType;
            }

            public static class Partylist {
                String icon = "";
            }


            public static class Banner {

                @SerializedName("items")
                public List<FriendUserListModel.BannerBean> items = new ArrayList<>();
            }

            public static class RoomBean {

                @SerializedName("id")
                public String id;
                @SerializedName("country")
                public String country;
                @SerializedName("uid")
                public String uid;
                @SerializedName("title")
                public String title;
                @SerializedName("nick")
                public String nick;
                @SerializedName("photo")
                public String photo;
                @SerializedName("avatar")
                public String avatar;
                @SerializedName("playstatus")
                public String playstatus;
                @SerializedName("personnum")
                public String personnum;
                @SerializedName("place")
                public String place;
                @SerializedName("tagicon")
                public String tagicon = "";
                @SerializedName("pull_addr")
                public String pullAddr;
                @SerializedName("ts")
                public TsBean ts;

                public static class TsBean {

                    @SerializedName("pk")
                    public int pk;
                    @SerializedName("party")
                    public int party;

                    public boolean isPk() {
                        return pk == 1;
                    }

                    public boolean isParty() {
                        return party == 1;
                    }
                }
            }

            public static class MlBean {

                @SerializedName("id")
                public String id;
                @SerializedName("uid")
                public String uid;
                @SerializedName("addtime")
                public String addtime;
                @SerializedName("actime")
                public String actime;
                @SerializedName("cover")
                public String cover;
                @SerializedName("videoprice")
                public String videoprice;
                @SerializedName("voiceprice")
                public String voiceprice;
                @SerializedName("hot")
                public String hot;
                @SerializedName("ghid")
                public String ghid;
                @SerializedName("wstatus")
                public String wstatus;
                /**
                 * online and realstatus are ints while the neighbouring fields are strings, so a
                 * JSON string value in these keys will not parse as a number here.
                 */
                @SerializedName("online")
                public int online;
                @SerializedName("level")
                public String level;
                @SerializedName("realstatus")
                public int realstatus;
                @SerializedName("ctcode")
                public String ctcode = "";
                @SerializedName("uinfo")
                public ZjUnifoBean uinfo;
            }
        }
    }
}
