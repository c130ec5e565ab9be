/*
 * Declares the follow and unfollow form POSTs.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.live.FollowResponseModel;

/**
 * Follow requests of FollowActionService.
 */
public interface FollowActionApi {

    /**
     * The uid argument is sent under the field name hostid, together with position.
     */
    @FormUrlEncoded
    @POST("/user/followadd")
    Call<FollowResponseModel> follow(@Field("hostid") String uid, @Field("position") String position);

    /**
     * Sends only the host id, with no position field.
     */
    @FormUrlEncoded
    @POST("/user/followdel")
    Call<FollowResponseModel> unfollow(@Field("hostid") String uid);
}
