/*
 * Gson-mapped personal center response. "data" nests the user's profile, room state, avatar and
 * cover albums, gifts, cars, follow list and an MInfo block. Flags come in mixed types: vip and
 * svip are "1" strings, while online and playstatus use the int 1. The small is... helpers hide
 * that difference. The avatar and cover entries implement Parcelable, so they can be put in a
 * Bundle or Intent.
 */
package com.quadario.chatlive.biz2.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.net2.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterInfo extends BaseResponse {

    @SerializedName(value = "data")
    public DataBean data;

    public static class DataBean {

        /**
         * Nested objects and lists start as empty instances, so an omitted key reads as empty, not
         * null; a key sent with a null value still overwrites this with null.
         */
        @SerializedName(value = "uinfo")
        public UinfoBean uinfo = new UinfoBean();
        @SerializedName(value = "roominfo")
        public RoominfoBean roominfo = new RoominfoBean();
        @SerializedName(value = "avatarlist")
        public List<AvatarlistBean> avatarlist = new ArrayList<>();
        /**
         * The Java name coverList differs in case from the JSON key coverlist; the mapping rests
         * on this annotation.
         */
        @SerializedName(value = "coverlist")
        public List<CoverBean> coverList = new ArrayList<>();
        @SerializedName(value = "giftlist")
        public List<GiftlistBean> giftlist = new ArrayList<>();
        /**
         * Unlike its lowercase siblings, this key is the camel-case "carList", and Gson matches it
         * case-sensitively.
         */
        @SerializedName(value = "carList")
        public List<CarBean> carList = new ArrayList<>();
        @SerializedName(value = "followlist")
        public List<FollowlistBean> followlist = new ArrayList<>();
        @SerializedName(value = "minfo")
        public MInfo mInfo = new MInfo();

        /**
         * Profile block whose vip and svip are strings, while online is an int; each helper below
         * compares against the matching type.
         */
        public static class UinfoBean {
            @SerializedName(value = "uid")
            public String uid = "";
            @SerializedName(value = "age")
            public int age;
            @SerializedName(value = "nick")
            public String nick = "";
            @SerializedName(value = "avatar")
            public String avatar = "";
            @SerializedName(value = "vip")
            public String vip = "";
            @SerializedName(value = "svip")
            public String svip = "";
            @SerializedName(value = "gender")
            public String gender = "";
            //主播等级
            @SerializedName(value = "level")
            public String level = "";
            /**
             * roomlevel is an int, while level above is a String; in the follow list's UinfoBeanX,
             * level is an int.
             */
            @SerializedName(value = "roomlevel")
            public int roomlevel = 0;
            @SerializedName(value = "online")
            public int online = 0;
            @SerializedName(value = "fans")
            public int fans = 0;
            /**
             * follow is a String here even though fans is an int.
             */
            @SerializedName(value = "follow")
            public String follow = "";
            @SerializedName(value = "country")
            public String country = "";
            @SerializedName(value = "language")
            public String language = "";
            @SerializedName(value = "sign")
            public String sign = "";
            /**
             * Held as an int, so a value above 2147483647 cannot be stored.
             */
            @SerializedName(value = "regtime")
            public int regtime = 0;
            @SerializedName(value = "roomtype")
            public int roomtype = 0;

            @SerializedName(value = "work")
            public String work = "";
            @SerializedName(value = "marry")
            public int marry = 0;

            /**
             * 主播约聊认证状态
             */
            @SerializedName(value = "blauth")
            public String blauth = "";

            /**
             * Only the exact value 1 counts as online; 0, 2 or any other value reads as offline.
             */
            public boolean isOnLine() {
                return 1 == online;
            }

            /**
             * Calling equals on the literal keeps this null-safe: a null vip gives false, as do
             * "0" and " 1".
             */
            public boolean isVip() {
                return "1".equals(vip);
            }

            /**
             * Same rule as isVip, applied to svip.
             */
            public boolean isSVip() {
                return "1".equals(svip);
            }
        }

        /**
         * Room title and two status codes; only playstatus feeds isLive.
         */
        public static class RoominfoBean {
            @SerializedName(value = "title")
            public String title = "";
            @SerializedName(value = "playstatus")
            public int playstatus = 0;
            @SerializedName(value = "roomstatus")
            public int roomstatus = 0;

            /**
             * True only for playstatus 1; roomstatus plays no part.
             */
            public boolean isLive() {
                return 1 == playstatus;
            }
        }

        /**
         * This class has only the Parcel constructor. Gson therefore allocates it without running
         * a constructor, so the "" defaults do not apply and a field missing from the JSON stays
         * null.
         */
        public static class AvatarlistBean implements Parcelable {
            @SerializedName(value = "id")
            public String id = "";
            @SerializedName(value = "avatar")
            public String avatar = "";
            @SerializedName(value = "addtime")
            public String addtime = "";

            /**
             * Reads the three strings in the order writeToParcel writes them; changing one order
             * without the other swaps field values.
             */
            protected AvatarlistBean(Parcel in) {
                id = in.readString();
                avatar = in.readString();
                addtime = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order id, avatar, addtime must match the Parcel constructor.
                dest.writeString(id);
                dest.writeString(avatar);
                dest.writeString(addtime);
            }

            @Override
            public int describeContents() {
                // Returning 0 says the parcel holds no special objects such as file descriptors.
                return 0;
            }

            /**
             * Android requires this static CREATOR field to rebuild single instances and arrays
             * from a Parcel.
             */
            public static final Creator<AvatarlistBean> CREATOR = new Creator<AvatarlistBean>() {
                @Override
                public AvatarlistBean createFromParcel(Parcel in) {
                    return new AvatarlistBean(in);
                }

                @Override
                public AvatarlistBean[] newArray(int size) {
                    return new AvatarlistBean[size];
                }
            };
        }

        /**
         * Unlike AvatarlistBean, this has a public no-argument constructor, so Gson runs it and
         * cover keeps "" when the key is missing.
         */
        public static class CoverBean implements Parcelable {
            @SerializedName(value = "cover")
            public String cover = "";

            public CoverBean() {
            }

            /**
             * Reads back the single string that writeToParcel writes.
             */
            protected CoverBean(Parcel in) {
                cover = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(cover);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<CoverBean> CREATOR = new Creator<CoverBean>() {
                @Override
                public CoverBean createFromParcel(Parcel in) {
                    return new CoverBean(in);
                }

                @Override
                public CoverBean[] newArray(int size) {
                    return new CoverBean[size];
                }
            };
        }

        /**
         * Holds only the car id string.
         */
        public static class CarBean {
            @SerializedName(value = "cid")
            public String cid = "";
        }

        /**
         * quantity is kept as a string, not a number.
         */
        public static class GiftlistBean {
            @SerializedName(value = "gift_id")
            public String giftId = "";
            @SerializedName(value = "quantity")
            public String quantity = "";
        }

        /**
         * uid is an int here, while the nested uinfo.uid is a String, so the two copies are not
         * directly comparable.
         */
        public static class FollowlistBean {
            @SerializedName(value = "uid")
            public int uid;
            @SerializedName(value = "addtime")
            public String addtime = "";
            @SerializedName(value = "push")
            public String push = "";
            @SerializedName(value = "uinfo")
            public UinfoBeanX uinfo = new UinfoBeanX();

            /**
             * Profile of a followed user. Unlike UinfoBean, level is an int here, and playstatus
             * sits in this class, so isLive can be asked of each followed user.
             */
            public static class UinfoBeanX {
                @SerializedName(value = "uid")
                public String uid = "";
                @SerializedName(value = "age")
                public int age;
                @SerializedName(value = "nick")
                public String nick = "";
                @SerializedName(value = "avatar")
                public String avatar = "";
                @SerializedName(value = "gender")
                public String gender = "";
                @SerializedName(value = "sign")
                public String sign = "";
                @SerializedName(value = "online")
                public int online = 0;
                @SerializedName(value = "vip")
                public String vip = "";
                @SerializedName(value = "svip")
                public String svip = "";
                @SerializedName(value = "level")
                public int level = 0;
                @SerializedName(value = "roomlevel")
                public int roomlevel = 0;
                @SerializedName(value = "country")
                public String country = "";
                @SerializedName(value = "language")
                public String language = "";
                @SerializedName(value = "playstatus")
                public int playstatus = 0;

                /**
                 * True only when playstatus is exactly 1.
                 */
                public boolean isLive() {
                    return playstatus == 1;
                }
            }
        }
    }
}
