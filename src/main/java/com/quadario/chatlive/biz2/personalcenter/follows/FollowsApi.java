/*
 * Declares the follow endpoints: a paged GET of /user/followlist, a paged GET of
 * /ucenter/followlist for a given uid, and form POSTs that add, delete, or toggle push for a
 * hostid.
 */
package com.quadario.chatlive.biz2.personalcenter.follows;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;

public interface FollowsApi {
    @GET("/user/followlist")
    Call<FollowsModel> getFollowsList(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    @FormUrlEncoded
    @POST("/user/followdel")
    Call<FollowCommonModel> unfollowUser(@Field("hostid") String hostId);

    /**
     * Uses the same FollowsModel reply as getFollowsList but a different path, with uid added to
     * the page parameters.
     */
    @GET("/ucenter/followlist")
    Call<FollowsModel> getUserFollowsList(@Query("uid") String uid, @Query("pageno") int pageNo,
            @Query("pagenum") int pageNum);

    /**
     * position is sent as its own form field alongside hostid.
     */
    @FormUrlEncoded
    @POST("/user/followadd")
    Call<FollowCommonModel> addFollow(@Field("hostid") String hostId, @Field("position") String position);

    @FormUrlEncoded
    @POST("/user/pushopen")
    Call<FollowCommonModel> enablePush(@Field("hostid") String hostId);

    @FormUrlEncoded
    @POST("/user/pushclose")
    Call<FollowCommonModel> disablePush(@Field("hostid") String hostId);
}
