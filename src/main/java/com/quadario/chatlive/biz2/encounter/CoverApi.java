/*
 * Declares the Retrofit endpoints for encounter covers: a GET that reads the cover list, and a
 * form-encoded POST that saves it as one coverlist string.
 */
package com.quadario.chatlive.biz2.encounter;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.encounter.EncounterCoverListModel;
import com.quadario.chatlive.net2.BaseResponse;

public interface CoverApi {

    @GET("/cover/get/")
    Call<EncounterCoverListModel> getCoverList();

    @POST("/cover/save/")
    @FormUrlEncoded
    Call<BaseResponse> saveCoverList(@Field("coverlist") String coverList);
}
