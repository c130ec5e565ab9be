/*
 * Stand-in for the VK Android SDK (com.vk.sdk.api): an API call with no VK server. users.get
 * answers {"response":[user]} with the user record a test set through VKSdk.setTestAccount for
 * the signed-in account; without one it answers an API error. Answers arrive on the main looper.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }

    public final String methodName;
    public boolean secure = true;
    public boolean useSystemLanguage = true;
    private final VKParameters parameters;

    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject user = VKSdk.currentUser();
                if (listener == null) {
                    return;
                }
                if (!"users.get".equals(methodName) || user == null) {
                    listener.onError(new VKError(VKError.VK_API_ERROR));
                    return;
                }
                try {
                    VKResponse response = new VKResponse();
                    response.request = VKRequest.this;
                    response.json = new JSONObject().put("response", new JSONArray().put(user));
                    listener.onComplete(response);
                } catch (JSONException e) {
                    listener.onError(new VKError(VKError.VK_API_ERROR));
                }
            }
        });
    }
}
