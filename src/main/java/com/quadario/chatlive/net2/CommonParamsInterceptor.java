/*
 * Adds every shared parameter as a query parameter and puts User-Agent and keep-alive headers on
 * each request, keeping the original method and body. NetManager swaps in a new map through
 * setParams when the common params change.
 */
package com.quadario.chatlive.net2;

import android.content.Context;

import com.quadario.chatlive.util.AppUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通用参数拦截器
 */
public class CommonParamsInterceptor implements Interceptor {

    private Map<String, String> params;
    private String userAgent;

    public CommonParamsInterceptor(Context context, Map<String, String> params) {
        super();
        // Read once here; every request reuses this value as its User-Agent.
        this.userAgent = AppUtils.getVersion(context);
        this.params = params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl.Builder builder = request.url().newBuilder();

        builder.scheme(request.url().scheme()).host(request.url().host());

        if (params != null && !params.isEmpty()) {
            // addQueryParameter appends, so a key the URL already has appears twice; e.g. ?x=1
            // with {x:2} becomes ?x=1&x=2.
            for (String key : params.keySet()) {
                builder.addQueryParameter(key, params.get(key));
            }
        }
        Request newReq = request.newBuilder()
                .addHeader("User-Agent", userAgent)
                .addHeader("Connection","keep-alive")
                .method(request.method(), request.body())
                .url(builder.build()).build();

        return chain.proceed(newReq);
    }
}
