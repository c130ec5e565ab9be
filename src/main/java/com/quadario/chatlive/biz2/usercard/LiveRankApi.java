/*
 * Declares the GET for one page of a ranking.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.live.LiveRankListModel;

/**
 * Requests of LiveRankService.
 */
public interface LiveRankApi {

    /**
     * rankRegion is sent as the region query parameter, and Retrofit drops a null rankType or
     * region from the URL.
     */
    @GET("/rank/list")
    Call<LiveRankListModel> getList(@Query("pageno") int pageNo, @Query("ranktype") String rankType, @Query("region") String rankRegion);
}
