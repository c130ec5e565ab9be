/*
 * Retrofit interface for the slot machine: GET requests read its state, coins, records, rankings
 * and score, and the one spin goes out as a form POST.
 */
package com.quadario.chatlive.biz2.slot;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.quadario.chatlive.biz2.model.slot.SlotCoinsModel;
import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;
import com.quadario.chatlive.biz2.model.slot.SlotInitSlotModel;
import com.quadario.chatlive.biz2.model.slot.SlotLuckyScoreModel;
import com.quadario.chatlive.biz2.model.slot.SlotLuckyUserRankListModel;
import com.quadario.chatlive.biz2.model.slot.SlotPrizeRecordModel;
import com.quadario.chatlive.biz2.model.slot.SlotPublicPrizeRecordModel;

/**
 * Requests of SlotRepository.
 */
public interface SlotApi {

    /**
     * Takes no parameters, so every call asks for the same starting state.
     */
    @GET("/slot/init")
    Call<SlotInitSlotModel> getInit();

    @GET("/slot/coins")
    Call<SlotCoinsModel> getCoins();

    /**
     * Paging goes out as the pageno and pagenum query parameters, and Retrofit drops a null string
     * from the URL.
     */
    @GET("/slot/publicrecords")
    Call<SlotPublicPrizeRecordModel> getPublicRecords(@Query("pageno") String pageNo, @Query("pagenum") String pageSize);

    /**
     * The only POST and the only write in this interface, and times and hostid travel in the form
     * body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("/slot/doprize")
    Call<SlotDoPrizeModel> doPrize(@Field("times") String times, @Field("hostid") String hostId);

    /**
     * Paged with the same pageno and pagenum parameters as getPublicRecords, on the /slot/records
     * path.
     */
    @GET("/slot/records")
    Call<SlotPrizeRecordModel> getRecords(@Query("pageno") String pageNo, @Query("pagenum") String pageSize);

    /**
     * Uses the same paging parameters, on the lucky ranking path.
     */
    @GET("/slot/luckyrank")
    Call<SlotLuckyUserRankListModel> getLuckyRank(@Query("pageno") String pageNo, @Query("pagenum") String pageSize);

    @GET("/slot/luckyscore")
    Call<SlotLuckyScoreModel> getLuckyScore();
}
