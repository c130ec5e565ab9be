/*
 * Declares a Retrofit GET to /ucenter/dynamic carrying the page number, page size and user id as
 * the pageno, pagenum and uid query parameters.
 */
package com.quadario.chatlive.biz2.follow;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.discover.DynamicListModel;

public interface DynamicListService {
    // 获取动态列表
    @GET("/ucenter/dynamic")
    Call<DynamicListModel> getDynamicList(@Query("pageno") int pageNo, @Query("pagenum") int pagenum, @Query("uid") String uid);
}
