/*
 * Declares the Retrofit endpoints for gifts: GET lists of backpack (package) gifts and of regular
 * gifts, plus form-encoded POSTs that send a regular gift or a backpack gift. Both lists return
 * GiftModel and both sends return SendGiftModel, so one model type covers each operation for
 * either gift source.
 */
package com.quadario.chatlive.biz2.gift;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;

public interface GiftApi {

    @GET("/package/list")
    Call<GiftModel> getPackageList();

    @GET("/gift/list")
    Call<GiftModel> getGiftList(@Query("position") String position, @Query("hostid") String hostId, @Query("sp") String sp);

    @FormUrlEncoded
    @POST("/gift/send?")
    Call<SendGiftModel> sendGift(@Field("position") String position, @Field("roomid") String hostId, @Field("giftid") String giftId,
                                @Field("giftnum") String giftNum, @Field("tid") String tid);

    @FormUrlEncoded
    @POST("/package/sendgift?")
    Call<SendGiftModel> sendPackageGift(@Field("giftid") String giftId, @Field("roomid") String hostId, @Field("giftnum") String giftNum,
                                       @Field("tid") String tid, @Field("bid") String bid);
}
