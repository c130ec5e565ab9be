/*
 * Declares a Retrofit GET to /ucenter/info that sends the given id as the uid query parameter and
 * parses the reply as PersonalCenterInfo.
 */
package com.quadario.chatlive.biz2.follow;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;

public interface PersonalCenterService {
    // 个人中心信息
    @GET("/ucenter/info")
    Call<PersonalCenterInfo> getPersonalInfo(@Query("uid") String id);
}
