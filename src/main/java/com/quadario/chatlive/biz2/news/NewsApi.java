package com.quadario.chatlive.biz2.news;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.news.NewCleanAllModel;
import com.quadario.chatlive.biz2.model.news.NewFriendModel;
import com.quadario.chatlive.biz2.model.news.NewsCommentModel;
import com.quadario.chatlive.biz2.model.news.NewsDotListModel;
import com.quadario.chatlive.biz2.model.news.NewsGiftListModel;
import com.quadario.chatlive.biz2.model.news.NewsLikeMeModel;

/**
 * 消息中心的接口定义
 */
public interface NewsApi {
    /**
     * 获取小红点列表的接口
     */
    @GET("/dot/list")
    retrofit2.Call<NewsDotListModel> fetchDotList();

    /**
     * 获取好友列表
     *
     * @param pageNo  页码
     * @param pageNum 每页个数
     */
    @GET("/friend/viewerlist")
    retrofit2.Call<NewFriendModel> fetchFriendList(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    /**
     * 清除消息中心所有小红点
     */
    @GET("/dot/cleanall")
    retrofit2.Call<NewCleanAllModel> cleanAll();

    /**
     * 获取赞我的列表
     *
     * @param pageno  页码
     * @param pageNum 每页个数
     */
    @GET("/dynamic/likemelist")
    retrofit2.Call<NewsLikeMeModel> fetchLikeMeList(@Query("pageno") int pageno, @Query("pagenum") int pageNum);

    /**
     * 获取评论我的列表
     *
     * @param pageno  页码
     * @param pageNum 每页个数
     */
    @GET("/dynamic/commentmelist")
    retrofit2.Call<NewsCommentModel> fetchCommentMeList(@Query("pageno") int pageno, @Query("pagenum") int pageNum);

    /**
     * 获取收到的礼物列表
     *
     * @param pageno  页码
     * @param pageNum 每页个数
     */
    @GET("/gift/receivelist")
    retrofit2.Call<NewsGiftListModel> fetchGiftList(@Query("pageno") int pageno, @Query("pagenum") int pageNum);

}
