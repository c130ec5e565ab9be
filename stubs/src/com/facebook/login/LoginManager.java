/*
 * Stand-in for the Facebook SDK (com.facebook.login): sign-in with no Facebook app or web page.
 * logInWithReadPermissions answers on the main looper through the registered callback: cancelled,
 * unless a test set the account with setTestAccount, in which case that account becomes the
 * current token and profile and onSuccess gets it.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private static AccessToken testToken;
    private static Profile testProfile;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** For tests only: the account the next sign-ins return. Pass a null userId to go back to cancelled sign-ins. */
    public static synchronized void setTestAccount(String userId, String token, String name) {
        if (userId == null) {
            testToken = null;
            testProfile = null;
        } else {
            testToken = new AccessToken(token, userId);
            testProfile = new Profile(userId, name);
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token;
        final Profile profile;
        synchronized (LoginManager.class) {
            token = testToken;
            profile = testProfile;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(profile);
                    if (callback != null) {
                        callback.onSuccess(new LoginResult(token));
                    }
                } else if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
