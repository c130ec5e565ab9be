/*
 * Declares the form POSTs that forbid a user to speak in a room and lift that ban.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.live.ForbidSpeakModel;

/**
 * Speaking permission requests of ForbidSpeakApi.
 */
public interface ForbidSpeakService {

    /**
     * Both uid and hostid travel in the form body, naming the user and the room.
     */
    @FormUrlEncoded
    @POST("/permission/forbid")
    Call<ForbidSpeakModel> forbid(@Field("uid") String uid, @Field("hostid") String hostId);

    /**
     * Uses the same two fields as forbid, on the unforbid path.
     */
    @FormUrlEncoded
    @POST("/permission/unforbid")
    Call<ForbidSpeakModel> unforbid(@Field("uid") String uid, @Field("hostid") String hostId);
}
