/*
 * Declares the form POST that files a report about a user or a room.
 */
package com.quadario.chatlive.biz2.report;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.quadario.chatlive.biz2.model.report.ReportModel;

/**
 * Report requests of ChatService.
 */
public interface ReportApi {

    /**
     * The six arguments go out as form fields, and isStart travels under the lowercase name
     * isstart.
     */
    @FormUrlEncoded
    @POST("/report/add")
    Call<ReportModel> report(@Field("uid") String uid, @Field("source") String source, @Field("type") String type, @Field("content") String content, @Field("isstart") String isStart, @Field("img") String img);
}
