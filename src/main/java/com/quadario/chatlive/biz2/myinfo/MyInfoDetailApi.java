package com.quadario.chatlive.biz2.myinfo;

import c.b.f;
import c.b.t;

import com.quadario.chatlive.biz2.model.myinfo.MyInfoBalanceModel;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;

/**
 * 获取我的界面用户数据的网络接口定义
 */

public interface MyInfoDetailApi {
    /**
     * 获取我的界面用户明细信息
     *
     * @param extra detail
     * @return 用户明细信息
     */
    @f(a = "/user/myinfo")
    c.b_2<MyInfoDetailModel> fetchDetail(@t(a = "extra") String extra);

    /**
     * 单独获取用户余额信息的接口
     *
     * @param extra balance(获取用户余额)
     * @return 用户余额信息Model
     */
    @f(a = "/user/myinfo")
    c.b_2<MyInfoBalanceModel> fetchBalance(@t(a = "extra") String extra);
}
