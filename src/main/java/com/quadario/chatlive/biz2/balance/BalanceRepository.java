/*
 * Fetches the account balance through one shared repository. loadBalance builds a CallbackNetTask
 * bound to the caller's lifecycle owner and listener. It supplies UrlConstants.urlD as the default
 * url, CODE_2009 from nextUrl, and a Retrofit call from BalanceService, then calls retry() on it.
 */
package com.quadario.chatlive.biz2.balance;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.ResultCodes;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * 余额相关
 */
public class BalanceRepository {

    /**
     * volatile makes the instance written inside the lock visible to threads doing the first,
     * unlocked null check.
     */
    private static volatile BalanceRepository instance;

    public static BalanceRepository getInstance() {
        if (instance == null) {
            synchronized (BalanceRepository.class) {
                if (instance == null) {
                    instance = new BalanceRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取余额
     */
    public void loadBalance(LifecycleOwner owner, ResultListener<BalanceModel> listener) {
        new CallbackNetTask<BalanceModel>(owner, listener) {

            @Override
            protected String nextUrl() {
                // Returns a result-code constant, whereas each task in TaskRepository returns null
                // here.
                return ResultCodes.CODE_2009;
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.urlD;
            }

            @Override
            public retrofit2.Call<BalanceModel> createCall(Retrofit retrofit) {
                return retrofit.create(BalanceService.class).getBalance();
            }

        }.retry();
    }
}
