/*
 * Maps a JSON response whose data object holds a user profile block and a list of posts. Each post
 * carries text, images, an optional video, like and comment counts, and poster info. getListData
 * hands the post list to the BaseListModel paging base. Every post and its nested image and user
 * beans implement Parcelable by writing fields in a fixed order that the matching Parcel
 * constructor reads back in the same order, so the two sides must change together. Posts also
 * implement MultiItemEntity, and getItemType turns rtype and the image count into a layout code
 * for a multi-type list adapter.
 */
package com.quadario.chatlive.biz2.model.discover;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.list.BaseListModel;

import java.util.ArrayList;
import java.util.List;

public class DynamicListModel extends BaseListModel<DynamicListModel.DataBean.DynamicModel> {

    @SerializedName("data")
    public DataBean data;

    /**
     * Gson runs this no-arg constructor, so data starts non-null; it becomes null only when the
     * JSON explicitly gives a null data value, which getListData guards against.
     */
    public DynamicListModel() {
        data = new DataBean();
    }

    @Override
    public List getListData() {
        // When data or its items are null, this returns a new empty list that is not stored back,
        // so adding to it does not change the model; otherwise it returns the live items list
        // itself, not a copy.
        return (data != null && data.items != null) ? data.items : new ArrayList<>();
    }

    /**
     * User profile bean filled from JSON and passable through a Parcel; its fields and parcel
     * order are those of UInfoBean without the trailing ml int.
     */
    public static class CurrentUInfoBean implements Parcelable {

        @SerializedName("uid")
        public String uid = "";
        @SerializedName("nick")
        public String nick = "";
        @SerializedName("avatar")
        public String avatar = "";

        //用户性别 1：男 2：女
        @SerializedName("gender")
        public String gender = "";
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
        @SerializedName("playstatus")
        public int playstatus = 0;

        public CurrentUInfoBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, strings and ints
         * interleaved and ending with playstatus; reordering either side shifts every later value
         * and mixes up strings and ints.
         */
        protected CurrentUInfoBean(Parcel in) {
            uid = in.readString();
            nick = in.readString();
            avatar = in.readString();
            gender = in.readString();
            age = in.readInt();
            sign = in.readString();
            online = in.readInt();
            vip = in.readString();
            svip = in.readString();
            level = in.readInt();
            roomlevel = in.readInt();
            country = in.readString();
            language = in.readString();
            playstatus = in.readInt();
        }

        /**
         * Android rebuilds Parcelable objects through this static CREATOR, which simply delegates
         * to the Parcel constructor.
         */
        public static final Creator<CurrentUInfoBean> CREATOR = new Creator<CurrentUInfoBean>() {
            @Override
            public CurrentUInfoBean createFromParcel(Parcel in) {
                return new CurrentUInfoBean(in);
            }

            @Override
            public CurrentUInfoBean[] newArray(int size) {
                return new CurrentUInfoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the parcel format; keep it in step with the Parcel constructor
            // above.
            dest.writeString(uid);
            dest.writeString(nick);
            dest.writeString(avatar);
            dest.writeString(gender);
            dest.writeInt(age);
            dest.writeString(sign);
            dest.writeInt(online);
            dest.writeString(vip);
            dest.writeString(svip);
            dest.writeInt(level);
            dest.writeInt(roomlevel);
            dest.writeString(country);
            dest.writeString(language);
            dest.writeInt(playstatus);
        }

    }

    /**
     * uinfo has no SerializedName, so Gson maps it by its Java field name under default naming;
     * the constructor makes it non-null unless the JSON sets it to null, while items stays null
     * until the JSON fills it.
     */
    public static class DataBean {

        public CurrentUInfoBean uinfo;

        @SerializedName("items")
        public List<DynamicModel> items;

        public DataBean() {
            uinfo = new CurrentUInfoBean();
        }

        /**
         * One feed post; rtype selects its kind, and getItemType combines that with the image
         * count to choose a layout code.
         */
        public static class DynamicModel implements Parcelable, MultiItemEntity {

            /**
             * The field initialisers already set these same values, so this only re-assigns
             * defaults; the three translation fields have no SerializedName and are mapped by
             * their Java names if the JSON contains them.
             */
            public DynamicModel() {
                uinfo = new UInfoBean();
                img = new ArrayList<>();
                translateContent = "";
                isSelectLaunage = false;
                transLanguage = "";
            }

            /**
             * uinfo is read with UInfoBean's class loader and img through ImgBean.CREATOR,
             * matching writeParcelable and writeTypedList in writeToParcel; the boolean arrives as
             * one byte, where any nonzero value means true.
             */
            protected DynamicModel(Parcel in) {
                id = in.readString();
                uid = in.readString();
                text = in.readString();
                likenum = in.readInt();
                comnum = in.readInt();
                addtime = in.readLong();
                uinfo = in.readParcelable(UInfoBean.class.getClassLoader());
                img = in.createTypedArrayList(ImgBean.CREATOR);
                video = in.readString();
                rtype = in.readString();
                like = in.readInt();
                comment = in.readString();
                translateContent = in.readString();
                isSelectLaunage = in.readByte() != 0;
                transLanguage = in.readString();
                share_url = in.readString();
            }

            public static final Creator<DynamicModel> CREATOR = new Creator<DynamicModel>() {
                @Override
                public DynamicModel createFromParcel(Parcel in) {
                    return new DynamicModel(in);
                }

                @Override
                public DynamicModel[] newArray(int size) {
                    return new DynamicModel[size];
                }
            };

            /**
             * The server sends like as a 0/1 int; only exactly 1 counts as liked, so any other
             * value reads as not liked.
             */
            public boolean isLike() {
                return like == 1;
            }

            /**
             * id : 动态id
             * uid : 动态所属的用户id
             * text : 动态内容
             * likenum : 点赞数
             * comnum : 评论数
             * video : 视频地址（有值时类型是，是视频动态）
             * addtime : 动态创建时间
             * uinfo : 用户信息
             * img : 图片列表信息
             * share_url : 分享的URL
             * like : 是否点过赞 0没有 1有
             * comment : 评论第一条的信息
             */

            @SerializedName("id")
            public String id = "";
            @SerializedName("uid")
            public String uid = "";
            @SerializedName("text")
            public String text = "";
            @SerializedName("likenum")
            public int likenum = 0;
            @SerializedName("comnum")
            public int comnum = 0;
            @SerializedName("addtime")
            public long addtime = 0;
            @SerializedName("uinfo")
            public UInfoBean uinfo = new UInfoBean();
            @SerializedName("img")
            public List<ImgBean> img = new ArrayList<>();
            @SerializedName("share_url")
            public String share_url = "";
            @SerializedName("like")
            public int like = 0;
            @SerializedName("comment")
            public String comment = "";
            @SerializedName("video")
            public String video = "";
            /**
             * Defaults to "1", so a post whose JSON lacks rtype is laid out as a text or image
             * post by getItemType.
             */
            @SerializedName("rtype")
            public String rtype = "1";
            /**
             * translateContent : 翻译内容
             * isSelectLaunage : 是否选择翻译
             * transLanguage : 翻译语言
             */
            public String translateContent = "";
            public boolean isSelectLaunage = false;
            public String transLanguage = "";

            @Override
            public void writeToParcel(Parcel dest, int flags) {

                dest.writeString(id);
                dest.writeString(uid);
                dest.writeString(text);
                dest.writeInt(likenum);
                dest.writeInt(comnum);
                dest.writeLong(addtime);
                // Nested beans go through their own writeToParcel, so their field order is part of
                // this post's parcel format too.
                dest.writeParcelable(this.uinfo, flags);
                dest.writeTypedList(this.img);
                dest.writeString(video);
                dest.writeString(rtype);
                dest.writeInt(like);
                dest.writeString(comment);
                dest.writeString(translateContent);
                // The flag is written as a single byte, 1 for true and 0 for false, which the
                // constructor decodes with != 0.
                dest.writeByte((byte) (isSelectLaunage ? 1 : 0));
                dest.writeString(transLanguage);
                dest.writeString(share_url);
            }

            /**
             * For rtype "1" or "2": one image gives 2, two or four images give 3, three or five or
             * more give 4, and none gives 1. rtype "3" gives 5, and any other rtype gives 0.
             * Example: four images fail both size >= 5 and size == 3, then pass size >= 2, so the
             * result is 3.
             */
            @Override
            public int getItemType() {
                if (rtype.equals("1") || rtype.equals("2")) {
                    // Null and empty image lists both skip this block and fall through to code 1.
                    if (this.img != null && this.img.size() > 0) {
                        int size = img.size();
                        // Three images share the grid code with five or more, while four joins two
                        // in code 3, so the order of these tests decides the layout.
                        if (size >= 5 || size == 3) {
                            return 4;
                        } else if (size >= 2) {
                            return 3;
                        } else if (size == 1) {
                            return 2;
                        }
                    }
                    return 1;
                } else if ("3".equals(rtype)) {
                    return 5;
                }

                return 0;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * One image of a post. The only constructor reads from a Parcel in the order bimg,
             * simg, width, height, and writeToParcel writes in that same order.
             */
            public static class ImgBean implements Parcelable {

                /**
                 * bimg : 大图地址
                 * width : 宽度
                 * height : 高度
                 * simg : 小图地址
                 */

                protected ImgBean(Parcel in) {
                    bimg = in.readString();
                    simg = in.readString();
                    width = in.readInt();
                    height = in.readInt();
                }

                public static final Creator<ImgBean> CREATOR = new Creator<ImgBean>() {
                    @Override
                    public ImgBean createFromParcel(Parcel in) {
                        return new ImgBean(in);
                    }

                    @Override
                    public ImgBean[] newArray(int size) {
                        return new ImgBean[size];
                    }
                };

                @SerializedName("bimg")
                public String bimg = "";
                @SerializedName("simg")
                public String simg = "";
                @SerializedName("width")
                public int width = 0;
                @SerializedName("height")
                public int height = 0;

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(bimg);
                    dest.writeString(simg);
                    dest.writeInt(width);
                    dest.writeInt(height);
                }
            }

            /**
             * Same fields and parcel order as CurrentUInfoBean, plus ml, which both the Parcel
             * constructor and writeToParcel place last.
             */
            public static class UInfoBean implements Parcelable {

                /**
                 * avatar : 头像地址
                 * uid :
                 * nick :
                 * avatar :
                 * gender :
                 * age : 18
                 * sign : 签名
                 * online : 1
                 * vip : VIP等级
                 * svip :
                 * level : 贵族等级
                 * roomlevel : 房间等级0
                 * playstatus : 主播状态  0 不在线，1为直播，2为直播开房，3为直播断开
                 * country:
                 * language:
                 * ml 是否是名人
                 */

                public UInfoBean() {
                }

                protected UInfoBean(Parcel in) {
                    uid = in.readString();
                    nick = in.readString();
                    avatar = in.readString();
                    gender = in.readString();
                    age = in.readInt();
                    sign = in.readString();
                    online = in.readInt();
                    vip = in.readString();
                    svip = in.readString();
                    level = in.readInt();
                    roomlevel = in.readInt();
                    country = in.readString();
                    language = in.readString();
                    playstatus = in.readInt();
                    ml = in.readInt();
                }

                public static final Creator<UInfoBean> CREATOR = new Creator<UInfoBean>() {
                    @Override
                    public UInfoBean createFromParcel(Parcel in) {
                        return new UInfoBean(in);
                    }

                    @Override
                    public UInfoBean[] newArray(int size) {
                        return new UInfoBean[size];
                    }
                };
                @SerializedName("uid")
                public String uid = "";
                @SerializedName("nick")
                public String nick = "";
                @SerializedName("avatar")
                public String avatar = "";

                //用户性别 1：男 2：女
                @SerializedName("gender")
                public String gender = "";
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
                @SerializedName("playstatus")
                public int playstatus = 0;
                @SerializedName("ml")
                public int ml = 0;


                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Keep in step with the Parcel constructor above, with ml staying the final
                    // int.
                    dest.writeString(uid);
                    dest.writeString(nick);
                    dest.writeString(avatar);
                    dest.writeString(gender);
                    dest.writeInt(age);
                    dest.writeString(sign);
                    dest.writeInt(online);
                    dest.writeString(vip);
                    dest.writeString(svip);
                    dest.writeInt(level);
                    dest.writeInt(roomlevel);
                    dest.writeString(country);
                    dest.writeString(language);
                    dest.writeInt(playstatus);
                    dest.writeInt(ml);
                }
            }
        }
    }
}
