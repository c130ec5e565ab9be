/*
 * Retrofit declarations of the PK requests used by PkRepository. Form POSTs cover matching,
 * stopping, inviting, ending, answering and reporting errors; GETs cover the host list, one host's
 * record and the paged contributions.
 */
package com.quadario.chatlive.biz2.pk;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.pk.PKContributionsModel;
import com.quadario.chatlive.biz2.model.pk.PKStandsModel;
import com.quadario.chatlive.biz2.model.pk.PkCommonModel;
import com.quadario.chatlive.biz2.model.pk.PklistModel;

/**
 * Requests of PkRepository.
 */
public interface PkApi {

    @POST("/pk/random")
    Call<PkCommonModel> random();

    @FormUrlEncoded
    @POST("/pk/stop")
    Call<PkCommonModel> stop(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("/pk/invite")
    Call<PkCommonModel> invite(@Field("uid") String uid);

    @GET("/pk/list")
    Call<PklistModel> getList();

    /**
     * pkid is an int here but a String in reply, stands and contributions, so callers convert
     * according to which request they send.
     */
    @FormUrlEncoded
    @POST("/pk/end")
    Call<PkCommonModel> end(@Field("pkid") int pkid);

    /**
     * Both pkid and content go in the form body.
     */
    @FormUrlEncoded
    @POST("/pk/reply")
    Call<PkCommonModel> reply(@Field("pkid") String pkid, @Field("content") String content);

    @FormUrlEncoded
    @POST("/pk/error")
    Call<PkCommonModel> error(@Field("code") int code);

    /**
     * from and pkId are String query values; Retrofit leaves a null one out of the URL.
     */
    @GET("/pk/stands")
    Call<PKStandsModel> getStands(@Query("from") String from, @Query("pkid") String pkId);

    /**
     * Paging uses the keys pageno and pagenum, like the stream history and watch list.
     */
    @GET("/pk/contributions")
    Call<PKContributionsModel> getContributions(@Query("from") String from, @Query("pkid") String pkId, @Query("pageno") int pageNo, @Query("pagenum") int pageSize);
}
