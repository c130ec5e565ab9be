/*
 * Declares a single Retrofit GET for /user/myinfo, passing extra as a query parameter.
 */
package com.quadario.chatlive.biz2.personalcenter;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.personalcenter.PersonalCenterModel;

public interface PersonalCenterApi {
    @GET("/user/myinfo")
    Call<PersonalCenterModel> getMyInfo(@Query("extra") String extra);
}
