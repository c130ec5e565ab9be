/*
 * Declares the single GET that reads a video chat's info, sending the id as the chid query
 * parameter.
 */
package com.quadario.chatlive.biz2.videocall;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.videocall.CallDetailModel;

public interface ChatInfoApi {
    @GET("/michat/chatinfo")
    Call<CallDetailModel> fetchChatInfo(@Query("chid") String chatId);
}
