package com.quadario.chatlive.biz2.pay;

import c.b.c_2;
import c.b.e_2;
import c.b.f;
import c.b.o;
import c.b.t;
import c.b_2;

import com.quadario.chatlive.biz2.model.pay.ALiPayMsgModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.model.pay.PayGetGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.PayGetPayPalUrlModel;
import com.quadario.chatlive.biz2.model.pay.PayGetVTCUrlModel;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.biz2.model.pay.VerifyGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.WeChatPayMsgModel;

/**
 * Order and product endpoints for each payment channel. Every method returns a call object typed
 * by the model its response is parsed into.
 */
public interface PayApi {

    @f(a = "/index")
    b_2<PayAllProductModel> getAllProducts();


    /**
     * startIndex is sent under the key "page", so callers pass a page number here and not an item
     * offset.
     */
    @f(a = "/api/bill/rechargeList")
    b_2<RechargeRecordModel> getRechargeRecords(@t(a = "page") int startIndex, @t(a = "page_num") int pageNum);

    @e_2
    @o(a = "/api/order/orderG")
    b_2<PayGetGoogleOrderModel> getGoogleOrder(@c_2(a = "goods_id") String goldId);

    @e_2
    @o(a = "/api/order/orderawp/?")
    b_2<PayGetPayPalUrlModel> getPayPalUrl(@c_2(a = "goods_id") String goldId, @c_2(a = "pay_channel") String payChannel);

    @e_2
    @o(a = "/return/google/verify")
    b_2<VerifyGoogleOrderModel> verifyGoogleOrder(@c_2(a = "purchase_data") String purchase_data);


    /**
     * Same path as getPayPalUrl and getAliPayMsg. Only the pay_channel value and the model the
     * response is parsed into differ.
     */
    @e_2
    @o(a = "/api/order/orderawp/?")
    b_2<WeChatPayMsgModel> getWeChatPayMsg(@c_2(a = "goods_id") String goldId, @c_2(a = "pay_channel") String payChannel);

    @e_2
    @o(a = "/api/order/orderDoky")
    b_2<PayGetVTCUrlModel> getVtcUrl(@c_2(a = "goods_id") String goodsId);

    @e_2
    @o(a = "/api/order/orderawp/?")
    b_2<ALiPayMsgModel> getAliPayMsg(@c_2(a = "goods_id") String goldId, @c_2(a = "pay_channel") String payChannel);

    /**
     * Differs from getVtcUrl by path, and it also sends pay_channel. Both parse into
     * PayGetVTCUrlModel.
     */
    @e_2
    @o(a = "/api/order/ordervtc")
    b_2<PayGetVTCUrlModel> getVtcOrderUrl(@c_2(a = "goods_id") String goldId, @c_2(a = "pay_channel") String payChannel);

}
