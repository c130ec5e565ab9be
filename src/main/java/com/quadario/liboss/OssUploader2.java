/*
 * Uploads a file in two steps. First OssConfigLoader is asked for a config for the file name, and
 * its "result" object gives objectPath, bucketName and objectKey. Then the file is streamed to
 * objectPath as an HTTP PUT through OkHttp. Calls from other threads are posted to the main thread
 * and run again there. The PUT outcome and progress are posted back through the main Handler. The
 * public upload adapts the package-private UploadResult to an OssUploadListener, while OssUploader
 * passes its own UploadResult.
 */
package com.quadario.liboss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadario.chatlive.biz2.login.OssConfigLoader;
import com.quadario.chatlive.biz2.model.login.LoginOSSConfModel;
import com.quadario.chatlive.net2.NetManager;
import com.quadario.chatlive.net2.ResultListener;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件到存储：先向 /api/mobile/oss/path 要本次上传的配置（objectKey、objectPath 等），
 * 再把文件 PUT 到 objectPath。所有回调都在主线程。
 */
public class OssUploader2 {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile OssUploader2 instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Built lazily by getClient and shared by all uploads.
     */
    private OkHttpClient client;

    public static OssUploader2 getInstance() {
        if (instance == null) {
            synchronized (OssUploader2.class) {
                if (instance == null) {
                    instance = new OssUploader2();
                }
            }
        }
        return instance;
    }

    private OssUploader2() {
    }

    /**
     * Uploads the file at path; tag comes back in every callback.
     */
    public void upload(Context context, final String path, final String tag, final OssUploadListener listener) {
        // Uploads under the file's own name. The tag is never sent and is only handed back to the
        // listener.
        upload(context, path, new File(path).getName(), new UploadResult() {
            @Override
            public void onStored(String bucketName, String objectKey, String url) {
                listener.onSuccess(objectKey, url, tag);
            }

            @Override
            public void onFailed(String bucketName, String objectKey, String msg) {
                listener.onFailure(msg, tag);
            }

            @Override
            public void onProgress(long current, long total) {
                // Progress becomes a fraction from 0 to 1; for example, 4096 of 16384 bytes gives
                // 0.25. A total of 0 or less gives 0 instead of dividing by it.
                listener.onProgress(total <= 0 ? 0 : (float) current / total, tag);
            }
        });
    }

    /**
     * The work of both uploaders: config, then the PUT of the file to the config's objectPath.
     */
    void upload(final Context context, final String path, final String fileName, final UploadResult result) {
        // When called off the main thread, the whole call is posted to the main Handler and
        // re-entered, so the file check and the config request start on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    upload(context, path, fileName, result);
                }
            });
            return;
        }
        final File file = path == null ? null : new File(path);
        // A null path, a missing file or a directory fails at once with an empty bucket and key,
        // before any request is made.
        if (file == null || !file.isFile()) {
            result.onFailed("", "", "file not found: " + path);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The config request carries only the target name. OssUploader passes its name plus the
        // file's suffix here.
        params.put("filename", fileName);
        OssConfigLoader.getInstance().loadOssConfig(null, params, new ResultListener<LoginOSSConfModel>() {
            @Override
            public void onSuccess(String url, LoginOSSConfModel model) {
                JsonObject config = readResult(model);
                String objectPath = getString(config, "objectPath");
                // Without an objectPath there is nothing to PUT to, so the upload fails before the
                // request.
                if (TextUtils.isEmpty(objectPath)) {
                    result.onFailed("", "", "no upload path");
                    return;
                }
                put(context, file, getString(config, "bucketName"), getString(config, "objectKey"), objectPath, result);
            }

            @Override
            public void onError(String url, String code, String message) {
                result.onFailed("", "", message);
            }
        });
    }

    /**
     * The config model has no getters; its "result" object is read through Gson.
     */
    private static JsonObject readResult(LoginOSSConfModel model) {
        // Serializes the model back into a JSON tree and takes its "result" object. Any other
        // shape gives an empty object, which makes every getString empty and ends in "no upload
        // path".
        JsonElement tree = new Gson().toJsonTree(model);
        if (tree.isJsonObject() && tree.getAsJsonObject().has("result")
                && tree.getAsJsonObject().get("result").isJsonObject()) {
            return tree.getAsJsonObject().getAsJsonObject("result");
        }
        return new JsonObject();
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Missing or JSON-null keys read as empty strings. getAsString still throws for an object
        // or array value.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private void put(Context context, final File file, final String bucketName, final String objectKey,
                     final String objectPath, final UploadResult result) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // The content type is guessed from the file name's extension, so "a.png" gives image/png.
        // An unknown extension falls back to application/octet-stream.
        final MediaType mediaType = MediaType.parse(TextUtils.isEmpty(type) ? "application/octet-stream" : type);
        RequestBody body = new RequestBody() {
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
                    // Reads up to 8192 bytes at a time into the sink's buffer and flushes after
                    // each read. The running total is posted after each chunk, so progress tracks
                    // the bytes handed to the connection.
                    while ((read = source.read(sink.buffer(), 8192)) != -1) {
                        sink.flush();
                        written += read;
                        final long current = written;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                result.onProgress(current, total);
                            }
                        });
                    }
                }
            }
        };
        Request request = new Request.Builder().url(objectPath).put(body).build();
        getClient(context).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onFailed(bucketName, objectKey, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The status and message are read before close, which releases the connection
                // without reading the body.
                final boolean ok = response.isSuccessful();
                final String message = response.message();
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            result.onStored(bucketName, objectKey, objectPath);
                        } else {
                            result.onFailed(bucketName, objectKey, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shares the app's cookie jar, so the storage knows who uploads.
     */
    private synchronized OkHttpClient getClient(Context context) {
        // Synchronized, so two first uploads build only one client. The application context keeps
        // the cookie jar from holding an activity.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(NetManager.getInstance().createCallFactory(context.getApplicationContext()))
                    .build();
        }
        return client;
    }

    /**
     * onStored receives objectPath as its url. onFailed gets an empty bucket and key when the
     * upload fails before the PUT.
     */
    interface UploadResult {
        void onStored(String bucketName, String objectKey, String url);

        void onFailed(String bucketName, String objectKey, String msg);

        void onProgress(long current, long total);
    }
}
