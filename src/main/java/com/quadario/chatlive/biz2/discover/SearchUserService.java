/*
 * Retrofit contract for a user-search GET on /friend/search. All eight arguments become query
 * parameters, with ages and the VIP flag sent as strings rather than numbers.
 */
package com.quadario.chatlive.biz2.discover;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;

public interface SearchUserService {

    @GET("/friend/search")
    Call<SearchUserListModel> searchUsers(@Query("keyword") String keyword, @Query("agemin") String ageMin, @Query("agemax") String ageMax, @Query("country") String country, @Query("pageno") int pageNo, @Query("pagenum") int pageNum, @Query("gender") String gender, @Query("onlyvip") String onlyVip);
}
