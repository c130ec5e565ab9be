/*
 * Declares the Retrofit endpoints for private messages under /pmsg, red-dot markers under /dot,
 * and the IM token under /user/token. Methods marked FormUrlEncoded send their Field arguments as
 * a form-encoded POST body, while the GET methods put their Query arguments in the URL.
 * getRedDotList, getImToken and cleanAllRedDots take no arguments at all. Id lists such as tids,
 * uids and msgids are each a single string, so the caller joins them before the call. ImRepository
 * wraps each of these methods in its own CallbackNetTask.
 */
package com.quadario.chatlive.biz2.im;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.im.IMTokenModel;
import com.quadario.chatlive.biz2.model.im.MsgListModel;
import com.quadario.chatlive.biz2.model.im.OnlineStatusModel;
import com.quadario.chatlive.biz2.model.im.RedDotListModel;
import com.quadario.chatlive.biz2.model.im.SendGiftRetModel;
import com.quadario.chatlive.biz2.model.im.ShareHostModel;
import com.quadario.chatlive.biz2.model.im.TransModel;
import com.quadario.chatlive.biz2.model.im.UserMessageModel;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Methods that only confirm success, such as cleanUnread, deleteChat, ackMessages and
 * cleanAllRedDots, return the shared BaseResponse instead of a dedicated model.
 */
public interface ImApi {

    /**
     * 获取聊天列表
     */
    @GET("/pmsg/chatlist")
    Call<ChatListModel> getChatList(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    /**
     * 获取聊天消息列表
     */
    @GET("/pmsg/msglist")
    Call<MsgListModel> getMsgList(@Query("tid") String tid, @Query("msgid") String msgId, @Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    /**
     * 发送文本消息
     */
    @FormUrlEncoded
    @POST(" /pmsg/sendtext")
    Call<UserMessageModel> sendText(@Field("tid") String tid, @Field("text") String text, @Field("translang") String translang, @Field("ishello") String isHello);

    /**
     * 发送图片消息
     */
    @FormUrlEncoded
    @POST("/pmsg/sendimg")
    Call<UserMessageModel> sendImage(@Field("tid") String tid, @Field("img") String img);

    /**
     * 发送视频消息
     */
    @FormUrlEncoded
    @POST("/pmsg/sendvideo")
    Call<UserMessageModel> sendVideo(@Field("tid") String tid, @Field("img") String img, @Field("video") String video);

    /**
     * 发送表情消息
     */
    @FormUrlEncoded
    @POST("/pmsg/sendemoji")
    Call<UserMessageModel> sendEmoji(@Field("tid") String tid, @Field("emoji") String emoji);

    /**
     * 推荐主播给其他人
     */
    @FormUrlEncoded
    @POST("/pmsg/sharehost")
    Call<ShareHostModel> shareHost(@Field("tids") String tids, @Field("hostid") String hostId, @Field("message") String message);

    /**
     * 发送礼物
     */
    @FormUrlEncoded
    @POST("/pmsg/sendgift")
    Call<SendGiftRetModel> sendGift(@Field("tid") String tid, @Field("giftid") String giftId, @Field("giftnum") int giftNum);

    /**
     * 清除未读消息
     */
    @GET("/pmsg/cleanunread")
    Call<BaseResponse> cleanUnread(@Query("tid") String tid);

    /**
     * 翻译消息
     */
    @FormUrlEncoded
    @POST("/pmsg/trans")
    Call<TransModel> translateMessage(@Field("id") String id, @Field("text") String text, @Field("translang") String translang);

    /**
     * 获取在线状态
     */
    @FormUrlEncoded
    @POST("/pmsg/onlinestatus")
    Call<OnlineStatusModel> getOnlineStatus(@Field("uids") String uids);

    /**
     * 删除聊天
     */
    @FormUrlEncoded
    @POST("/pmsg/delchat")
    Call<BaseResponse> deleteChat(@Field("id") String id);

    /**
     * 查询当前账号下所有未取消的红点
     */
    @GET("/dot/list")
    Call<RedDotListModel> getRedDotList();

    /**
     * Unlike the other endpoints here, ImRepository sends this request with UrlConstants.urlC as
     * its default URL instead of UrlConstants.baseUrl.
     */
    @GET("/user/token")
    Call<IMTokenModel> getImToken();

    /**
     * 确认消息
     */
    @FormUrlEncoded
    @POST("/pmsg/ack")
    Call<BaseResponse> ackMessages(@Field("msgids") String msgIds);

    /**
     * 一键取消红点
     */
    @GET("/dot/cleanall")
    Call<BaseResponse> cleanAllRedDots();

}
