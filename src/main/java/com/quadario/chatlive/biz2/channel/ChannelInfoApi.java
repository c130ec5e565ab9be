/*
 * Declares the party endpoints for Retrofit. Three GETs send their arguments as query parameters,
 * and nine form-encoded POSTs send them as form fields under the names in the annotations. Every
 * path begins with a slash, so Retrofit resolves it from the host of the base URL and drops any
 * path the base URL has.
 */
package com.quadario.chatlive.biz2.channel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.party.PartyApplyListModel;
import com.quadario.chatlive.biz2.model.party.PartyApplyModel;
import com.quadario.chatlive.biz2.model.party.PartyBooleanStateModel;
import com.quadario.chatlive.biz2.model.party.PartyCancelModel;
import com.quadario.chatlive.biz2.model.party.PartyContributionsModel;
import com.quadario.chatlive.biz2.model.party.PartyInviteModel;
import com.quadario.chatlive.biz2.model.party.PartyRankTop3ListBean;
import com.quadario.chatlive.net2.BaseResponse;

/**
 * Party requests of ChannelInfoService.
 */
public interface ChannelInfoApi {

    @GET("/party/applylist")
    Call<PartyApplyListModel> getApplyList(@Query("hostid") String hostId, @Query("pageno") int pageNo, @Query("pagenum") int pageSize);

    @FormUrlEncoded
    @POST("/party/apply")
    Call<PartyApplyModel> apply(@Field("hostid") String hostId);

    @FormUrlEncoded
    @POST("/party/cancel")
    Call<PartyCancelModel> cancel(@Field("uid") String uid);

    /**
     * agree is sent as a number in the isagree field rather than as a boolean.
     */
    @FormUrlEncoded
    @POST("/party/response")
    Call<PartyBooleanStateModel> respond(@Field("uid") String uid, @Field("isagree") int agree);

    @FormUrlEncoded
    @POST("/party/invite")
    Call<PartyInviteModel> invite(@Field("uid") String uid);

    /**
     * act and type are two separate int fields, and their values are sent as given.
     */
    @FormUrlEncoded
    @POST("/party/control")
    Call<PartyBooleanStateModel> control(@Field("uid") String uid, @Field("act") int act, @Field("type") int type);

    @FormUrlEncoded
    @POST("/party/callback")
    Call<PartyBooleanStateModel> callback(@Field("channelid") String channelId, @Field("type") int type);

    /**
     * users goes as one form field holding a single string; ChannelInfoService puts the JSON of
     * the seats there.
     */
    @FormUrlEncoded
    @POST("/party/useronline")
    Call<PartyBooleanStateModel> userOnline(@Field("uid") String uid, @Field("users") String users);

    @FormUrlEncoded
    @POST("/party/userleave")
    Call<PartyBooleanStateModel> userLeave(@Field("uid") String uid, @Field("users") String users);

    @FormUrlEncoded
    @POST("/party/endchannel")
    Call<BaseResponse> endChannel(@Field("channelid") String channelId);

    @GET("/party/ranktop3")
    Call<PartyRankTop3ListBean> getRankTop3(@Query("hostid") String hostId);

    /**
     * Paging uses the same pageno and pagenum names as getApplyList.
     */
    @GET("/party/contributions")
    Call<PartyContributionsModel> getContributions(@Query("partyid") String partyId, @Query("anchorid") String anchorId, @Query("pageno") int pageNo, @Query("pagenum") int pageSize);
}
