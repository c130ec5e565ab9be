/*
 * Retrofit contract with two GETs: a paged list taking pageno, pagenum and ctcode, and the client
 * configuration from /common/clientconf/, whose trailing slash is part of the path.
 */
package com.quadario.chatlive.biz2.discover;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.discover.HoneyChatFilterModel;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;

public interface HoneyChatService {

    @GET("/michat/list")
    Call<HoneyChatModel> getHoneyChatList(@Query("pageno") int pageNo, @Query("pagenum") int pageNum, @Query("ctcode") String ctCode);

    @GET("/common/clientconf/")
    Call<HoneyChatFilterModel> getFilterConfig();
}
