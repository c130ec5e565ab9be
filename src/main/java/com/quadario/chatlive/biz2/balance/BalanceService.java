/*
 * Retrofit definition of the GET request for the account balance, called by BalanceRepository.
 */
package com.quadario.chatlive.biz2.balance;

import retrofit2.http.GET;

import com.quadario.chatlive.biz2.model.balance.BalanceModel;

public interface BalanceService {

    // 余额
    @GET("/api/account/balance")
    retrofit2.Call<BalanceModel> getBalance();
}
