package com.quadario.chatlive.net2;

import android.content.Context;

import com.quadario.chatlive.util.AppUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.ac;
import okhttp3.ae;
import okhttp3.v;
import okhttp3.w;

/**
 * 通用参数拦截器
 */
public class CommonParamsInterceptor implements w {

    private Map<String, String> params;
    /**
     * Holds the app version from AppUtils.getVersion, sent as the User-Agent header.
     */
    private String userAgent;

    public CommonParamsInterceptor(Context context, Map<String, String> params) {
        super();
        this.userAgent = AppUtils.getVersion(context);
        this.params = params;
    }

    public void setParams(Map<String, String> params) {
        // params is read again on every request, so the new map applies from the next request
        // onward.
        this.params = params;
    }

    @Override
    public ae intercept(a_2 chain) throws IOException {
        ac request = chain.a();

        v.a_2 builder = request.a().v();

        builder.a(request.a().c()).f(request.a().i());

        // A null or empty map adds nothing, and the request keeps only its own parameters.
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                builder.a(key, params.get(key));
            }
        }
        ac newReq = request.f()
                .b("User-Agent", userAgent)
                .b("Connection","keep-alive")
                .a(request.b(), request.d())
                .a(builder.c()).d();

        return chain.a(newReq);
    }
}
