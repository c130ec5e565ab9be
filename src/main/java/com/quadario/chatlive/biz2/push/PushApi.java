/*
 * Sends the device's push token to the server as a single network task. getInstance creates one
 * shared instance on first use. reportToken builds a CallbackNetTask whose createCall makes the
 * PushService call with all seven values, then calls retry on it at once.
 */
package com.quadario.chatlive.biz2.push;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

/**
 * Registers the device's push token with the server.
 */
public class PushApi {

    /**
     * volatile, so a thread that sees a non-null instance without taking the lock also sees it
     * fully constructed.
     */
    private static volatile PushApi instance;

    private PushApi() {
    }

    public static PushApi getInstance() {
        if (instance == null) {
            synchronized (PushApi.class) {
                // Checked again under the lock because another thread may have created the
                // instance in the meantime, so callers racing here share one object.
                if (instance == null) {
                    instance = new PushApi();
                }
            }
        }
        return instance;
    }

    /**
     * Reports the token of the push service type ("umeng" or "fcm") of this device.
     */
    public void reportToken(String deviceId, String brand, String model, String netType, String os, String type, String token, ResultListener<BaseResponse> listener) {
        new CallbackNetTask<BaseResponse>(null, listener) {
            @Override
            public Call<BaseResponse> createCall(Retrofit retrofit) {
                return retrofit.create(PushService.class).reportToken(deviceId, brand, model, netType, os, type, token);
            }

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            protected String nextUrl() {
                return "5031";
            }
        }.retry();
    }
}
