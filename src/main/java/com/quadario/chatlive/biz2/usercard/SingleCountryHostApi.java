/*
 * Declares the Retrofit GET request for the live hosts of one country code, paged by number only.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;

/**
 * Requests of SingleCountryHostService.
 */
public interface SingleCountryHostApi {

    /**
     * No page size is sent. Retrofit omits a query whose value is null, so a null ctcode leaves
     * the ctcode parameter out.
     */
    @GET("/live/countryhosts")
    Call<SingleCountryHostListModel> getList(@Query("ctcode") String ctcode, @Query("pageno") int pageNo);
}
