/*
 * Uploads one local video at a time as a multipart form to the server's /upload endpoint and
 * reports progress and the result through a VideoUploadListener. upload checks the file, makes a
 * random storage key and streams the file while posting progress fractions to the main thread. It
 * then cancels the call in flight and enqueues the new one, and the response's data.url becomes
 * the video address. The singleton keeps the shared OkHttpClient and currentCall; finish clears
 * currentCall for its own call, and cancel clears it for any call.
 */
package com.quadario.libvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.net2.NetManager;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传视频文件：一个 multipart 表单（key、file）发到存储的 /upload，返回的 url 就是视频地址。
 * 一次只传一个文件，cancel 取消正在进行的上传。回调都在主线程。
 */
public class VideoUploader {

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile VideoUploader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpClient client;

    private Call currentCall;

    public static VideoUploader getInstance() {
        if (instance == null) {
            synchronized (VideoUploader.class) {
                if (instance == null) {
                    instance = new VideoUploader();
                }
            }
        }
        return instance;
    }

    private VideoUploader() {
    }

    public void upload(final String tag, Context context, String path, final VideoUploadListener listener) {
        final File file = path == null ? null : new File(path);
        final String fileName = file == null ? "" : file.getName();
        // A null path, a missing file or a directory fails at once on the caller's thread with an
        // empty key, and no request is made.
        if (file == null || !file.isFile()) {
            listener.onFailure(fileName, "", tag);
            return;
        }
        // The suffix keeps the dot and uses only the last one: "clip.final.mp4" gives ".mp4", and
        // "clip" gives "".
        String suffix = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String key = "video/" + UUID.randomUUID().toString().replace("-", "") + suffix;

        // The part is typed video/mp4 whatever the suffix.
        final MediaType mediaType = MediaType.parse("video/mp4");
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = file.length();
                long written = 0;
                try (Source source = Okio.source(file)) {
                    long read;
                    // Each read moves up to 8192 bytes into the sink's buffer and flushes it, so
                    // progress tracks the bytes handed on; a 20000-byte file reports about 0.41,
                    // 0.82 and 1.0.
                    while ((read = source.read(sink.buffer(), 8192)) != -1) {
                        sink.flush();
                        written += read;
                        final double fraction = total <= 0 ? 0 : (double) written / total;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(fraction, tag);
                            }
                        });
                    }
                }
            }
        };
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("file", fileName, fileBody)
                .build();
        Request request = new Request.Builder().url(UrlConstants.baseUrl + "/upload").post(body).build();

        // The previous call is cancelled before the new one is stored, so the previous call's
        // finish sees isCanceled and stays silent.
        cancel();
        final Call call = getClient(context).newCall(request);
        currentCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(call, false, "");
            }

            @Override
            public void onResponse(Call c, Response response) {
                String url = "";
                try {
                    // Only a 2xx reply shaped like {"data": {"url": "..."}} yields a url; any
                    // other body, or a parse error, leaves it empty, and the upload counts as
                    // failed.
                    if (response.isSuccessful() && response.body() != null) {
                        JsonElement json = JsonParser.parseString(response.body().string());
                        if (json.isJsonObject() && json.getAsJsonObject().has("data")
                                && json.getAsJsonObject().get("data").isJsonObject()) {
                            JsonObject data = json.getAsJsonObject().getAsJsonObject("data");
                            url = data.has("url") ? data.get("url").getAsString() : "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed in every case so the connection is released.
                    response.close();
                }
                finish(call, !TextUtils.isEmpty(url), url);
            }

            private void finish(final Call call, final boolean success, final String url) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled upload reports nothing.
                        if (call.isCanceled()) {
                            return;
                        }
                        // Left alone if currentCall already points at a newer upload.
                        if (currentCall == call) {
                            currentCall = null;
                        }
                        if (success) {
                            listener.onSuccess(fileName, url, tag);
                        } else {
                            listener.onFailure(fileName, url, tag);
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    /**
     * Built once, under the lock, with a cookie jar from NetManager created on the application
     * context.
     */
    private synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(NetManager.getInstance().createCallFactory(context.getApplicationContext()))
                    .build();
        }
        return client;
    }
}
