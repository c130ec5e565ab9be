/*
 * Declares the Retrofit endpoints for friend lists: paged GETs of mutual likes and of adorers,
 * both taking pageno and pagenum query parameters, and a form-encoded POST that removes a like by
 * likeuid.
 */
package com.quadario.chatlive.biz2.encounter;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;

public interface FriendApi {

    @GET("/friend/bothlikelist")
    Call<UserListModel> getBothLikeList(@Query("pageno") int page, @Query("pagenum") int pageSize);

    @POST("/friend/dellike")
    @FormUrlEncoded
    Call<DoLikeResponse> deleteLike(@Field("likeuid") String uniqueId);

    @GET("/friend/adorerlist")
    Call<UserListModel> getAdorerList(@Query("pageno") int page, @Query("pagenum") int pageSize);

}
