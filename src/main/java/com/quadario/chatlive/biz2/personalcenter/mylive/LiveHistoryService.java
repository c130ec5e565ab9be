/*
 * Retrofit declarations for LiveHistoryApi: a paged GET of past streams and a GET of totals with
 * no parameters.
 */
package com.quadario.chatlive.biz2.personalcenter.mylive;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.personalcenter.mylive.LiveProfitModel;
import com.quadario.chatlive.biz2.model.personalcenter.mylive.MyLiveModel;

/**
 * Requests of LiveHistoryApi.
 */
public interface LiveHistoryService {

    /**
     * pageNo and pageSize go out as pageno and pagenum, the same keys the watch list uses.
     */
    @GET("/anchor/livehistory")
    Call<MyLiveModel> getHistory(@Query("pageno") int pageNo, @Query("pagenum") int pageSize);

    @GET("/anchor/profit")
    Call<LiveProfitModel> getProfit();
}
