/*
 * Declares the Retrofit GET request for the recommended list of the live tab, paged by number and
 * size.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;

/**
 * Requests of RecommendService.
 */
public interface RecommendApi {

    /**
     * The page size is sent under the query name pagenum, not as a page number.
     */
    @GET("/live/recommend")
    Call<RecommendMergeListModel> getList(@Query("pageno") int pageNo, @Query("pagenum") int pageSize);
}
