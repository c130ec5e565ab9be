/*
 * Declares the Retrofit GET request for the list of party rooms, paged by number and size.
 */
package com.quadario.chatlive.biz2.usercard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.live.PartyMorePeopleListModel;

/**
 * Requests of PartyMorePeopleService.
 */
public interface PartyMorePeopleApi {

    /**
     * pageSize goes out under the query name pagenum, and the page number goes out as pageno.
     */
    @GET("/party/list")
    Call<PartyMorePeopleListModel> getList(@Query("pageno") int pageNo, @Query("pagenum") int pageSize);
}
