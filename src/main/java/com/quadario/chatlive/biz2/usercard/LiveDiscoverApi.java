/*
 * Declares the two GET requests behind the discover tab.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.live.LiveDiscoverHeaderModel;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverListModel;

/**
 * Requests of LiveDiscoverService.
 */
public interface LiveDiscoverApi {

    @GET("/discover/header")
    Call<LiveDiscoverHeaderModel> getHeader();

    /**
     * Page number and size are ints, so both query parameters are always sent, even when the value
     * is zero.
     */
    @GET("/discover/list")
    Call<LiveDiscoverListModel> getList(@Query("pageno") int pageNo, @Query("pagenum") int pageSize);
}
