/*
 * Sends text to the server for translation through one lazily created shared instance. translate
 * and translateRoom each build a one-off CallbackNetTask bound to the caller's LifecycleOwner and
 * point it at the main base URL. Each task creates a form POST to /common/trans and is started
 * with retry(). The two methods differ in the position value they send and in the response type
 * handed to the listener.
 */
package com.quadario.chatlive.biz2.translate;

import androidx.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.model.translate.RoomTranslateResponse;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.net2.CallbackNetTask;
import com.quadario.chatlive.net2.ResultListener;

public class TranslateManager {

    private static volatile TranslateManager instance;

    public static TranslateManager getInstance() {
        if (instance == null) {
            synchronized (TranslateManager.class) {
                if (instance == null) {
                    instance = new TranslateManager();
                }
            }
        }
        return instance;
    }

    /**
     * lang is sent as translang; the caller cannot choose position, which is always the fixed
     * string "dynamic".
     */
    public void translate(LifecycleOwner owner, final String text, final String lang, ResultListener<TranslateResponse> listener) {

        new CallbackNetTask<TranslateResponse>(owner, listener) {

            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<TranslateResponse> createCall(Retrofit retrofit) {
                // Hard-coded position, so the request matches translateRoom called with position
                // "dynamic"; only the parsed response type differs.
                return retrofit.create(TranslateService.class).translate(text, lang, "dynamic");
            }

            @Override
            protected String nextUrl() {
                return "3002";
            }

        }.retry();
    }

    /**
     * Uses the same endpoint and form keys as translate, but the caller supplies position and the
     * reply is parsed as RoomTranslateResponse instead of TranslateResponse.
     */
    public void translateRoom(LifecycleOwner owner, final String text, final String lang, final String position, ResultListener<RoomTranslateResponse> listener) {
        new CallbackNetTask<RoomTranslateResponse>(owner, listener) {
            @Override
            public String getDefaultUrl() {
                return UrlConstants.baseUrl;
            }

            @Override
            public Call<RoomTranslateResponse> createCall(Retrofit retrofit) {
                return retrofit.create(TranslateService.class).translateRoom(text, lang, position);
            }

            @Override
            protected String nextUrl() {
                // Same nextUrl value as the task in translate.
                return "3002";
            }
        }.retry();
    }
}
