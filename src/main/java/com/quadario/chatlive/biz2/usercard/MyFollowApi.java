/*
 * Declares the paged GET for the followed tab.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.live.MyFollowModel;

/**
 * Requests of MyFollowService.
 */
public interface MyFollowApi {

    /**
     * Both ints are always sent as pageno and pagenum, including zero.
     */
    @GET("/live/myfollow")
    Call<MyFollowModel> getMyFollow(@Query("pageno") int pageNo, @Query("pagenum") int pageSize);
}
