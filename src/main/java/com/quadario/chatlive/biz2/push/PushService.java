/*
 * Declares the Retrofit form POST that sends the device's push token along with its device id,
 * brand, model, network type and OS.
 */
package com.quadario.chatlive.biz2.push;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.net2.BaseResponse;

/**
 * Requests of PushApi.
 */
public interface PushService {

    /**
     * Each argument becomes the form field of the same meaning, and Retrofit leaves any null
     * argument out of the body.
     */
    @FormUrlEncoded
    @POST("/push/token")
    Call<BaseResponse> reportToken(@Field("deviceid") String deviceId, @Field("brand") String brand, @Field("model") String model, @Field("nettype") String netType, @Field("os") String os, @Field("type") String type, @Field("token") String token);
}
