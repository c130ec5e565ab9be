/*
 * Stand-in for the Facebook SDK (com.facebook): Graph API requests with no Facebook server.
 * The "me" request answers with the current profile's id and name when its token is the current
 * one (set by a sign-in that a test allowed), else with no object. Answers arrive on the main
 * looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                Profile profile = Profile.getCurrentProfile();
                if (accessToken != null && accessToken == AccessToken.getCurrentAccessToken() && profile != null) {
                    try {
                        me = new JSONObject().put("id", profile.getId()).put("name", profile.getName());
                    } catch (JSONException ignored) {
                        me = null;
                    }
                }
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }
}
