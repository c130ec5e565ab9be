/*
 * Declares one Retrofit GET on /guard/list that sends hostid, pageno and pagenum as query
 * parameters.
 */
package com.quadario.chatlive.biz2.guard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.guard.GuardianListModel;

public interface GuardianListApi {

    @GET("/guard/list")
    Call<GuardianListModel> getGuardianList(@Query("hostid") String hostId, @Query("pageno") int pageNo, @Query("pagenum") int pageNum);
}
