/*
 * Declares the Retrofit endpoints for payments. One GET lists products and one pages recharge
 * history. The POSTs send goods_id, plus pay_channel for some, as a form body to create an order
 * or verify a purchase. Each method returns an unstarted Call that the caller must enqueue or
 * execute.
 */
package com.quadario.chatlive.biz2.pay;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

import com.quadario.chatlive.biz2.model.pay.ALiPayMsgModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.model.pay.PayGetGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.PayGetPayPalUrlModel;
import com.quadario.chatlive.biz2.model.pay.PayGetVTCUrlModel;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.biz2.model.pay.VerifyGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.WeChatPayMsgModel;

public interface PayApi {

    @GET("/index")
    Call<PayAllProductModel> getAllProducts();


    /**
     * The startIndex argument goes out as the "page" query parameter, and pageNum as "page_num".
     */
    @GET("/api/bill/rechargeList")
    Call<RechargeRecordModel> getRechargeRecords(@Query("page") int startIndex, @Query("page_num") int pageNum);

    @FormUrlEncoded
    @POST("/api/order/orderG")
    Call<PayGetGoogleOrderModel> getGoogleOrder(@Field("goods_id") String goldId);

    /**
     * getPayPalUrl, getWeChatPayMsg and getAliPayMsg post to this same path with the same two
     * fields. Only the model the reply is parsed into differs, so the caller picks the reply type
     * by the method it calls, while the request itself varies only in its field values.
     */
    @FormUrlEncoded
    @POST("/api/order/orderawp/?")
    Call<PayGetPayPalUrlModel> getPayPalUrl(@Field("goods_id") String goldId, @Field("pay_channel") String payChannel);

    /**
     * The whole purchase record travels as the single purchase_data form field.
     */
    @FormUrlEncoded
    @POST("/return/google/verify")
    Call<VerifyGoogleOrderModel> verifyGoogleOrder(@Field("purchase_data") String purchase_data);


    @FormUrlEncoded
    @POST("/api/order/orderawp/?")
    Call<WeChatPayMsgModel> getWeChatPayMsg(@Field("goods_id") String goldId, @Field("pay_channel") String payChannel);

    @FormUrlEncoded
    @POST("/api/order/orderDoky")
    Call<PayGetVTCUrlModel> getVtcUrl(@Field("goods_id") String goodsId);

    @FormUrlEncoded
    @POST("/api/order/orderawp/?")
    Call<ALiPayMsgModel> getAliPayMsg(@Field("goods_id") String goldId, @Field("pay_channel") String payChannel);

    @FormUrlEncoded
    @POST("/api/order/ordervtc")
    Call<PayGetVTCUrlModel> getVtcOrderUrl(@Field("goods_id") String goldId, @Field("pay_channel") String payChannel);

}
