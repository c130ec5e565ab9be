/*
 * Singleton that builds one shared OkHttpClient, with timeouts, the common-param interceptor, a
 * cookie jar and a disk cache. newRequest wraps that client in a new Retrofit for each base URL.
 * init must run first with the Application: it sets cacheDir and appContext, which buildClient
 * reads for the cache and the interceptor. The class also holds the main-thread Handler
 * NetworkTask uses to deliver results and the optional global ErrorHandler that CallbackNetTask
 * consults. Common query params are built lazily and extended through addCommonParams.
 */
package com.quadario.chatlive.net2;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quadario.chatlive.cookie.CookieJarImpl;
import com.quadario.chatlive.cookie.PersistentCookieJar;
import com.quadario.chatlive.cookie.persistence.CookiePersistence;
import com.quadario.chatlive.cookie.store.MemoryCookieStore;
import com.quadario.chatlive.gson.GsonManager;
import com.quadario.chatlive.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetManager {
    public static String cacheDir = "";
    private static NetManager instance;
    /**
     * Used as Retrofit's callback executor, so async callbacks run on these threads until
     * NetworkTask posts to the main handler.
     */
    private ExecutorService executor = Executors.newScheduledThreadPool(5);
    private AtomicInteger counter = new AtomicInteger();
    private Map<String, String> commonParams;
    private static final int CACHE_SIZE_BYTES = 10 * 1024 * 1024;
    private Context appContext;
    /**
     * NetworkTask posts each result here, so onSuccess and onError run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private CommonParamsInterceptor paramsInterceptor;

    private OkHttpClient client;

    private CookieJarImpl callFactory;
    private ErrorHandler errorHandler;

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Global hook; when it is null, CallbackNetTask passes every error straight to its listener.
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void cancelAll() {
        // Calls clearAll on the cookie jar from createCallFactory, which is set once init has run.
        if (callFactory != null) {
            callFactory.clearAll();
        }
    }

    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    public List<Cookie> getInterceptors() {
        return ((PersistentCookieJar) client.cookieJar()).getCookies();
    }

    public CookieJar createCallFactory(Context context) {
        // One jar is made and reused; later calls return it whatever context is passed.
        if (callFactory != null) {
            return callFactory;
        }

        CookieJarImpl jar = new CookieJarImpl(
                new MemoryCookieStore(),
                new CookiePersistence(context));
        callFactory = jar;
        return callFactory;
    }

    private OkHttpClient buildClient(boolean shouldAddCommonParam, HashMap<String, String> obj) {
        // Only the first call builds the client; later calls return it and ignore both arguments,
        // so later param changes go through addCommonParams instead.
        if (client != null) {
            return client;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10 * 1000, TimeUnit.MILLISECONDS);

        // When obj is non-null, the common params are copied into the caller's own map.
        if (null == obj) {
            obj = new HashMap<>();
        }

        if (shouldAddCommonParam) {
            obj.putAll(getCommonParams());
        }

        if (paramsInterceptor == null) {
            paramsInterceptor = new CommonParamsInterceptor(appContext, obj);
        } else {
            paramsInterceptor.setParams(obj);
        }
        builder.addInterceptor(paramsInterceptor);

        builder.cookieJar(createCallFactory(appContext));

        {
            // cacheDir is set by init, so init has to run before the first request.
            builder.cache(new Cache(new File(cacheDir), CACHE_SIZE_BYTES)); // 网络缓存
        }

        client = builder.build();

        return client;
    }

    public static void init(Context context) {
        // Only an Application is accepted, so the stored context lives as long as the app.
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("context can't null or context must application");
        }
        cacheDir = context.getCacheDir().getAbsolutePath();
        getInstance().setAppContext(context);
        // Sets callFactory before any request, so cancelAll has a jar to act on.
        getInstance().createCallFactory(context);
    }

    public Retrofit newRequest(String url,
                          boolean shouldAddCommonParam,
                          HashMap<String, String> obj) {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url == null ? "" : url);
        builder.callbackExecutor(executor);
        builder.client(buildClient(shouldAddCommonParam, obj));
        builder.addConverterFactory(GsonConverterFactory.create(GsonManager.getInstance().gson));
        Retrofit request = builder.build();
        return request;
    }

    /**
     * Built on the first call and then shared. addCommonParams replaces it with a merged copy.
     */
    public Map<String, String> getCommonParams() {
        if (null != commonParams) {
            return commonParams;
        }

        commonParams = new HashMap<>();
        commonParams.put("__version", AppUtils.getVersion(null));
        commonParams.put("__plat", AppUtils.getPlatform());
        commonParams.put("__channel", AppUtils.getRawChannel());
        return commonParams;
    }

    /**
     * If the interceptor already exists, it is given the new merged map.
     */
    public void addCommonParams(Map<String, String> params) {
        // Copy, then overlay: keys in params win, e.g. {__plat:a} plus {__plat:b} gives __plat=b.
        Map<String, String> merged = new HashMap<>(getCommonParams());
        merged.putAll(params);
        commonParams = merged;

        if (paramsInterceptor != null) {
            paramsInterceptor.setParams(merged);
        }
    }

    /**
     * url stays "" when no response was available, e.g. an exception during execute.
     */
    public static class ErrorInfo {
        public String url = "";
        public String message = "";
    }

    /**
     * True lets the error go on to the task's listener; false stops it there.
     */
    public interface ErrorHandler {
        boolean onError(ErrorInfo errorInfo, String code, String message);
    }
}
