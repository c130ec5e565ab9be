/*
 * Retrofit declarations used by WatchHistoryService: a paged GET of the watch list, and two form
 * POSTs, one that clears the list by type and one that drops one host by uid.
 */
package com.quadario.chatlive.biz2.personalcenter.watchhistory;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.ClearWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.DeleteWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;

/**
 * Requests of WatchHistoryService.
 */
public interface WatchHistoryApi {

    @GET("/watch/list")
    Call<WatchHistoryModel> getList(@Query("pageno") int pageNo, @Query("pagenum") int pageSize);

    @FormUrlEncoded
    @POST("/watch/clear")
    Call<ClearWatchHistoryModel> clear(@Field("type") String type);

    /**
     * uid is a String form field here, sent in the body like type.
     */
    @FormUrlEncoded
    @POST("/watch/del")
    Call<DeleteWatchHistoryModel> delete(@Field("uid") String uid);
}
