/*
 * Declares the Retrofit endpoints for encounters: a GET of the encounter list from a given index,
 * and a form-encoded POST that likes a user, with the superLike int sent as super.
 */
package com.quadario.chatlive.biz2.encounter;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;

public interface EncounterApi {

    @GET("/friend/encounterlist")
    Call<EncounterModel> getEncounterList(@Query("index") int index);

    @POST("/friend/dolike")
    @FormUrlEncoded
    Call<DoLikeResponse> doLike(@Field("likeuid") String uniqueId, @Field("super") int superLike);

}
