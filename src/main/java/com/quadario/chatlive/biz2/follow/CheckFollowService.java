/*
 * Declares a Retrofit GET to /ucenter/checkfollow that sends the host id and position as the
 * hostid and position query parameters.
 */
package com.quadario.chatlive.biz2.follow;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;

public interface CheckFollowService {
    // 检查是否关注主播
    @GET("/ucenter/checkfollow")
    Call<CheckFollowResponse> checkFollow(@Query("hostid") String hostId, @Query("position") String pos);
}
