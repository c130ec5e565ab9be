/*
 * Response for a newly posted comment: data holds the comment's stored fields but no user
 * profiles. setItemData merges data with the commenter and replied-to profiles into model, a
 * DynamicCommentModel of the same shape that DynamicCommentListModel uses for its items.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.net2.BaseResponse;

public class DynamicCommentResponse extends BaseResponse {

    public DynamicCommentListModel.DataBean.DynamicCommentModel model = new DynamicCommentListModel.DataBean.DynamicCommentModel();

    @SerializedName("data")
    public DataBean data;


    public static class DataBean {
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


    }

    /**
     * Copies the six comment fields and keeps dataBeanInfo by reference as unifo. It builds a new
     * ReplyUinfoBean from replyUserInfo's uid, avatar, country and nick, and the other reply
     * fields keep their defaults. dataBean and replyUserInfo must be non-null, or the field reads
     * throw.
     */
    public void setItemData(DataBean dataBean, DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean dataBeanInfo,
                            DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean replyUserInfo) {

        model.id = dataBean.id;
        model.uid = dataBean.uid;
        model.rcid = dataBean.rcid;
        model.replyid = dataBean.replyid;
        model.text = dataBean.text;
        model.addtime = dataBean.addtime;
        model.unifo = dataBeanInfo;
        // A new bean is needed because UnifoBean and ReplyUinfoBean are different types.
        DynamicCommentListModel.DataBean.DynamicCommentModel.ReplyUinfoBean replyUserInfoModel = new DynamicCommentListModel.DataBean.DynamicCommentModel.ReplyUinfoBean();
        replyUserInfoModel.uid = replyUserInfo.uid;
        replyUserInfoModel.avatar = replyUserInfo.avatar;
        replyUserInfoModel.country = replyUserInfo.country;
        replyUserInfoModel.nick = replyUserInfo.nick;
        model.replyUinfo = replyUserInfoModel;
    }
}
