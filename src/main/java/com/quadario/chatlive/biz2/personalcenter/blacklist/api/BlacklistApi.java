/*
 * Declares the blacklist endpoints: a paged GET list, POSTs that add or delete by tgid as a form
 * field, and a GET status check by tgid.
 */
package com.quadario.chatlive.biz2.personalcenter.blacklist.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;

public interface BlacklistApi {
    @GET("/black/list")
    Call<BlacklistModel> getBlacklist(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    /**
     * Add, delete and check all decode into DeleteBlacklistModel, so one reply type serves all
     * three.
     */
    @FormUrlEncoded
    @POST("/black/del/?")
    Call<DeleteBlacklistModel> deleteBlacklist(@Field("tgid") String tgid);

    @FormUrlEncoded
    @POST("/black/add/?")
    Call<DeleteBlacklistModel> addBlacklist(@Field("tgid") String tgid);

    @GET("/black/check")
    Call<DeleteBlacklistModel> checkBlacklistStatus(@Query("tgid") String tgid);
}
