/*
 * Declares two Retrofit form POSTs to /common/trans that send text, target language and position,
 * and differ only in their response type.
 */
package com.quadario.chatlive.biz2.translate;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.translate.RoomTranslateResponse;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;

public interface TranslateService {

    @FormUrlEncoded
    @POST("/common/trans")
    Call<TranslateResponse> translate(@Field("text") String text, @Field("translang") String lang, @Field("position") String position);

    /**
     * Sends exactly the same request as translate; only the class that Retrofit converts the reply
     * into differs.
     */
    @FormUrlEncoded
    @POST("/common/trans")
    Call<RoomTranslateResponse> translateRoom(@Field("text") String text, @Field("translang") String lang, @Field("position") String position);
}
