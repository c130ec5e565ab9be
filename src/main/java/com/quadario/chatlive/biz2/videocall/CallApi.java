/*
 * Declares the video chat POST requests: apply, cancel, respond, receipt and quit. Each is sent as
 * a form-encoded body and answered with a plain BaseResponse. Apply and cancel identify the other
 * user as tuid, while respond uses fuid instead. Retrofit leaves a null String field out of the
 * body.
 */
package com.quadario.chatlive.biz2.videocall;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

import com.quadario.chatlive.net2.BaseResponse;

public interface CallApi {
    /**
     * 发起视频聊天申请
     */
    @FormUrlEncoded
    @POST("/michat/apply")
    Call<BaseResponse> applyCall(@Field("tuid")String tuid,@Field("type")int type);

    /**
     * 取消视频聊天申请
     */
    @FormUrlEncoded
    @POST("/michat/cancel")
    Call<BaseResponse> cancelCall(@Field("tuid")String tuid,@Field("type")int type);

    /**
     * 响应视频聊天申请
     */
    @FormUrlEncoded
    @POST("/michat/response")
    Call<BaseResponse> respondCall(@Field("fuid")String fuid,@Field("type")int type,@Field("isagree")int isAgree);

    /**
     * 视频聊天回执
     */
    @FormUrlEncoded
    @POST("/michat/callback")
    Call<BaseResponse> reportCallback(@Field("status")int status);


    /**
     * 退出视频聊天
     */
    @FormUrlEncoded
    @POST("/michat/quit")
    Call<BaseResponse> quitCall(@Field("is_auto")int isAuto);

}
