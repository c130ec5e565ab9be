/*
 * Declares the paged GET for hosts grouped by country.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;

/**
 * Requests of MultiCountryHostService.
 */
public interface MultiCountryHostApi {

    /**
     * Sends only the page number, because this request has no page size parameter.
     */
    @GET("/live/countrylist")
    Call<MultiCountryHostListModel> getList(@Query("pageno") int pageNo);
}
