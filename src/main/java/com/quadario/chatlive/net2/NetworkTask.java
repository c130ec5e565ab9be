/*
 * Base for one API request, with two paths. execute() runs the call synchronously on the calling
 * thread against getDefaultUrl(). retry() walks a list of base URLs asynchronously, moving to the
 * next one on a transport failure or a non-2xx reply. Both paths end in handleResponse, which
 * sorts the reply and posts onSuccess or onError to the main thread. currentCall tracks the latest
 * attempt so cancel() and the lifecycle observer can stop it. Subclasses supply createCall and the
 * two result hooks.
 */
package com.quadario.chatlive.net2;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class NetworkTask<Model extends BaseResponse> {
    private Call<Model> currentCall = null;
    private HashMap<String, String> params;
    private Retrofit call;
    private LifecycleOwner owner;
    private LifecycleObserver lifecycleObserver;

    private List<String> backupUrls;
    /**
     * Not reset by loadBackupUrls, so a second retry() resumes from where the last one stopped.
     */
    private int urlIndex = 0;

    public NetworkTask(LifecycleOwner owner) {
        this.owner = owner;
        lifecycleObserver = new LifecycleObserver() {

            // Runs once the owner is destroyed: onDetach comes first so CallbackNetTask drops its
            // listener, then the in-flight call is cancelled.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                onDetach();
                if (currentCall != null) {
                    currentCall.cancel();
                }
            }
        };
        // A null owner means no lifecycle tie; the task then runs until it finishes or cancel() is
        // called.
        if (owner != null) {
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    public void execute() {
        call = NetManager.getInstance().newRequest(
                getDefaultUrl(), shouldAddCommonParams(), params);
        currentCall = createCall(call);
        try {
            // Blocks the calling thread; results are still posted to the main thread.
            Response<Model> response = currentCall.execute();
            if (owner != null) {
                // Removing the observer here means a later ON_DESTROY no longer calls onDetach or
                // cancel for this task.
                owner.getLifecycle().removeObserver(lifecycleObserver);
            }
            handleResponse(response);
        } catch (Exception e) {
            deliverError(new NetManager.ErrorInfo(), NetConstants.NETWORK_ERROR_CODE, NetConstants.NETWORK_ERROR_MESSAGE);
        }
    }

    public void retry() {
        // Example with backups [A, B]: A is sent here; if A fails, FallbackCallback moves to B; if
        // B fails too, nextBackupUrl gives "" and onFinalFailure reports "-1".
        loadBackupUrls();
        if (backupUrls.isEmpty()) {
            return;
        }
        sendRequest(nextBackupUrl());
    }

    private String nextBackupUrl() {
        // Returns "" once the list is used up; callers treat "" as no more URLs.
        if (urlIndex < backupUrls.size()) {
            return backupUrls.get(urlIndex++);
        }
        return "";
    }

    private void loadBackupUrls() {
        // If getBackupUrls returns an empty list, that list must be mutable, since the default URL
        // is added to it.
        backupUrls = getBackupUrls();
        if (backupUrls.isEmpty()) {//设置一个默认的url
            String url = getDefaultUrl();
            if (!TextUtils.isEmpty(url)) {
                backupUrls.add(url);
            }
        }
    }

    private void enqueue(Call<Model> call, final Callback<Model> callback) {
        // FallbackCallback handles switching URLs; only the final reply or failure reaches
        // callback.
        call.enqueue(new FallbackCallback() {

            @Override
            public void onSuccess(Call<Model> call, Response<Model> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFinalFailure(Call<Model> call, Throwable throwable) {
                callback.onFailure(call, throwable);
            }
        });
    }

    private void sendRequest(final String url) {
        call = NetManager.getInstance().newRequest(
                url, shouldAddCommonParams(), params);
        currentCall = createCall(call);
        enqueue(currentCall, new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                // Results that arrive after destruction are dropped silently.
                if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                handleResponse(response);
            }

            @Override
            public void onFailure(Call<Model> call, Throwable throwable) {
                if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                // A cancelled call reports nothing, so cancel() produces no error callback.
                if (call.isCanceled()) {
                    return;
                }
                NetManager.ErrorInfo info = new NetManager.ErrorInfo();
                info.url = call.request().url().toString();
                info.message = throwable.getMessage();
                deliverError(info, NetConstants.NETWORK_ERROR_CODE, NetConstants.NETWORK_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Checks in order: no response gives -2, a non-2xx status gives -1, an empty body gives -2,
     * otherwise success. From the second check on, the ErrorInfo carries the request URL.
     */
    private void handleResponse(Response<Model> response) {
        if (response == null) {
            deliverError(new NetManager.ErrorInfo(), NetConstants.DATASOURCE_ERROR_CODE, NetConstants.DATASOURCE_ERROR_MESSAGE);
            return;
        }

        final NetManager.ErrorInfo info = new NetManager.ErrorInfo();
        info.url = response.raw().request().url().toString();

        //判断网络连接
        if (!response.isSuccessful()) {
            deliverError(info, NetConstants.NETWORK_ERROR_CODE, NetConstants.NETWORK_ERROR_MESSAGE);
            return;
        }
        final Model rsp = response.body();
        if (rsp == null) {
            //空数据
            deliverError(info, NetConstants.DATASOURCE_ERROR_CODE, NetConstants.DATASOURCE_ERROR_MESSAGE);
            return;
        }

        deliverSuccess(info, rsp);
    }

    private void deliverSuccess(final NetManager.ErrorInfo info, final Model rsp) {
        // Posted to the main handler so subclasses run their result code on the main thread.
        NetManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccess(info, rsp);
            }
        });
    }

    private void deliverError(final NetManager.ErrorInfo info, final String errCode, final String message) {
        NetManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onError(info, errCode, message);
            }
        });
    }

    /**
     * 备用url列表：请求失败时按顺序选取重试
     */
    public List<String> getBackupUrls() {
        return new ArrayList<>();
    }

    public void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    /**
     * 如果要为某一个特别的请求单独加参数，请使用此方法
     */
    public NetworkTask withParam(String key, String value) {
        // Created on first use and passed to NetManager.newRequest for each attempt.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public abstract Call<Model> createCall(Retrofit httpRequest);

    public abstract void onSuccess(NetManager.ErrorInfo info, Model rsp);

    public abstract void onError(NetManager.ErrorInfo info, String errCode, String message);

    public String getDefaultUrl() {
        return "";
    }

    /**
     * 默认添加基础参数
     */
    public boolean shouldAddCommonParams() {
        return true;
    }

    protected void onDetach() {

    }

    abstract class FallbackCallback implements Callback<Model> {

        @Override
        public void onResponse(Call<Model> call, Response<Model> response) {
            if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            // A non-2xx reply also moves to the next URL; when none is left, it is passed on as a
            // response, which handleResponse turns into error -1.
            if (!response.isSuccessful()) {
                String url = nextBackupUrl();
                if (!TextUtils.isEmpty(url)) {
                    retryWithUrl(url);
                } else {
                    onSuccess(call, response);
                }
            } else {
                onSuccess(call, response);
            }
        }

        @Override
        public void onFailure(Call<Model> call, Throwable throwable) {
            if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            if (call.isCanceled()) {
                return;
            }
            String url = nextBackupUrl();
            if (!TextUtils.isEmpty(url)) {
                retryWithUrl(url);
            } else {
                onFinalFailure(call, throwable);
            }
        }

        void retryWithUrl(final String url) {
            // Updates the task's call and currentCall so cancel() targets this attempt, and
            // re-enqueues this same callback so the chain continues.
            call = NetManager.getInstance().newRequest(
                    url, shouldAddCommonParams(), params);
            currentCall = createCall(call);

            currentCall.enqueue(this);
        }

        public abstract void onSuccess(Call<Model> call, Response<Model> response);

        public abstract void onFinalFailure(Call<Model> call, Throwable throwable);
    }
}
