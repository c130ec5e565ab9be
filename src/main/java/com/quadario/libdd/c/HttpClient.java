/*
 * Shared OkHttp client that sends GET requests asynchronously and ignores their outcome. The
 * client is built on first use after a check under a class lock. sendGetRequest enqueues each
 * call, drops failures silently, and closes every response so its connection is released.
 */
package com.quadario.libdd.c;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    public static final String networkTag = "NETWORK";
    private static OkHttpClient okHttpClient;

    public static OkHttpClient getClient() {
        if (okHttpClient == null) {
            synchronized (HttpClient.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder().build();
                }
            }
        }
        return okHttpClient;
    }

    public static void sendGetRequest(String url) {
        // Request.Builder.url throws on a malformed URL, and that exception reaches the caller on
        // the caller's own thread.
        Request request = new Request.Builder().url(url).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });


    }
}
