/*
 * Declares a Retrofit GET on the geo path that sends lat and lng as query parameters and parses
 * the reply into LocationModel.
 */
package com.quadario.chatlive.biz2.location;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.location.LocationModel;

public interface GeoLocationApi {
    @GET("/geo/?key=YOUR_GEO_API_KEY")
    retrofit2.Call<LocationModel> queryLocation(@Query("lat") String latitude, @Query("lng") String longitude);
}
