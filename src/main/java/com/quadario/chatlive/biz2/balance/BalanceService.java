package com.quadario.chatlive.biz2.balance;

import c.b.f;

import com.quadario.chatlive.biz2.model.balance.BalanceModel;

/**
 * getBalance's path is used with the default URL that BalanceRepository supplies,
 * UrlConstants.urlD.
 */
public interface BalanceService {

    // 余额
    @f(a = "/api/account/balance")
    c.b_2<BalanceModel> getBalance();
}
