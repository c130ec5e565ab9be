/*
 * Declares the two Retrofit GET requests that UserCardApi sends: a user's card and a user's guard
 * info.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.live.UserCardGuardModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;

/**
 * User card requests of UserCardApi.
 */
public interface UserCardService {

    /**
     * Retrofit drops null query values, so a null curUid or hostId leaves that parameter out,
     * while an empty string is sent as an empty value.
     */
    @GET("/usercard/info")
    Call<UserCardModel> getUserCard(@Query("uid") String uid, @Query("curuid") String curUid, @Query("hostid") String hostId);

    /**
     * The uid argument is sent under the query name hostid.
     */
    @GET("/guard/info")
    Call<UserCardGuardModel> getUserGuard(@Query("hostid") String uid);
}
