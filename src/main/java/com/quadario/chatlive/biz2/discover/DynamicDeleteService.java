/*
 * Retrofit contract for two form-encoded delete requests: /dynamic/del takes only rcid, while
 * /manage/deldynamic also takes uid. Both paths are resolved from the host root because they start
 * with a slash.
 */
package com.quadario.chatlive.biz2.discover;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

import com.quadario.chatlive.net2.BaseResponse;

public interface DynamicDeleteService {

    @FormUrlEncoded
    @POST("/dynamic/del")
    Call<BaseResponse> deleteDynamic(@Field("rcid") String rcid);

    @FormUrlEncoded
    @POST("/manage/deldynamic")
    Call<BaseResponse> deleteDynamicByUser(@Field("uid") String userId, @Field("rcid") String rcid);
}
