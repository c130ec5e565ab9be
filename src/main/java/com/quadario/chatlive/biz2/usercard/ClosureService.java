/*
 * Declares the single form POST that closes a host's room.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.live.ClosureLiveRoomModel;

/**
 * Room closing requests of ClosureApi.
 */
public interface ClosureService {

    /**
     * With the leading slash, Retrofit resolves this path against the host of the base URL and
     * replaces any path that base URL has.
     */
    @FormUrlEncoded
    @POST("/manage/closeroom")
    Call<ClosureLiveRoomModel> closeRoom(@Field("hostid") String hostId, @Field("reason") String reason);
}
