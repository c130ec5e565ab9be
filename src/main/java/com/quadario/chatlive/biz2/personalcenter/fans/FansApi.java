/*
 * Declares one paged GET of the fans list, sending pageNo and pageNum as pageno and pagenum.
 */
package com.quadario.chatlive.biz2.personalcenter.fans;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;

public interface FansApi {
    @GET("/user/fanslist")
    Call<FansModel> getFansList(@Query("pageno") int pageNo, @Query("pagenum") int pageNum);
}
