/*
 * Retrofit declarations of the two bill requests: both are GET calls with page, page_num and uid
 * as query parameters.
 */
package com.quadario.chatlive.biz2.personalcenter.mybill;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.personalcenter.mybill.GiftsGivenModel;
import com.quadario.chatlive.biz2.model.personalcenter.mybill.GiftsReceivedModel;

/**
 * Requests of MyBillApi.
 */
public interface MyBillService {

    /**
     * The leading slash makes the path absolute, so Retrofit keeps only the host of the base URL
     * and drops any path it has.
     */
    @GET("/api/bill/giftsend")
    Call<GiftsGivenModel> getGiftsGiven(@Query("page") int page, @Query("page_num") int pageSize, @Query("uid") int uid);

    @GET("/api/bill/giftreceive")
    Call<GiftsReceivedModel> getGiftsReceived(@Query("page") int page, @Query("page_num") int pageSize, @Query("uid") int uid);
}
