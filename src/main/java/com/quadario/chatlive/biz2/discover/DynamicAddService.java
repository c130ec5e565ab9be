/*
 * Retrofit contract that posts text, img and video as form fields to /dynamic/add. A null argument
 * leaves its field out of the body. The leading slash resolves the path from the base URL's host
 * root.
 */
package com.quadario.chatlive.biz2.discover;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

import com.quadario.chatlive.net2.BaseResponse;

public interface DynamicAddService {
    @FormUrlEncoded
    @POST("/dynamic/add")
    Call<BaseResponse> addDynamic(@Field("text") String test, @Field("img") String img, @Field("video") String video);

}
