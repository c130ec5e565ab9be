/*
 * Retrofit contract that GETs a like list from a caller-given URL, with rcid, pageno and pagenum
 * as query parameters.
 */
package com.quadario.chatlive.biz2.discover;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;

public interface DynamicLikedListService {

    @GET
    Call<DynamicLikedListModel> getLikedList(@Url String url, @Query("rcid") String rcid, @Query("pageno") int pageNo, @Query("pagenum") int pageNum);
}
