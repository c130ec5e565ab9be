package com.quadario.chatlive.biz2.news;

import c.b.f;
import c.b.t;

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
    @f(a = "/dot/list")
    c.b_2<NewsDotListModel> fetchDotList();

    /**
     * 获取好友列表
     *
     * @param pageNo  页码
     * @param pageNum 每页个数
     */
    @f(a = "/friend/viewerlist")
    c.b_2<NewFriendModel> fetchFriendList(@t(a = "pageno") int pageNo, @t(a = "pagenum") int pageNum);

    /**
     * 清除消息中心所有小红点
     */
    @f(a = "/dot/cleanall")
    c.b_2<NewCleanAllModel> cleanAll();

    /**
     * 获取赞我的列表
     *
     * @param pageno  页码
     * @param pageNum 每页个数
     */
    @f(a = "/dynamic/likemelist")
    c.b_2<NewsLikeMeModel> fetchLikeMeList(@t(a = "pageno") int pageno, @t(a = "pagenum") int pageNum);

    /**
     * 获取评论我的列表
     *
     * @param pageno  页码
     * @param pageNum 每页个数
     */
    @f(a = "/dynamic/commentmelist")
    c.b_2<NewsCommentModel> fetchCommentMeList(@t(a = "pageno") int pageno, @t(a = "pagenum") int pageNum);

    /**
     * 获取收到的礼物列表
     *
     * @param pageno  页码
     * @param pageNum 每页个数
     */
    @f(a = "/gift/receivelist")
    c.b_2<NewsGiftListModel> fetchGiftList(@t(a = "pageno") int pageno, @t(a = "pagenum") int pageNum);

}
