/*
 * Drives the Facebook SDK login for an activity and passes the result to the shared server check
 * in the base class. The constructor registers a FacebookCallback with the LoginManager through a
 * CallbackManager, so the host activity must forward onActivityResult here for that callback to
 * fire. login clears any current access token, then asks for the public_profile permission. On
 * success, handleAccessToken fetches id and name from the Graph API and calls loginWithThirdParty
 * with type "fb". showLogoutDialog offers a separate logout path.
 */
package com.quadario.liblogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookLogin extends ThirdPartyLogin {

    private Activity activity;
    private LoginManager loginManager;
    /**
     * Receives the activity results forwarded by onActivityResult and dispatches them to the
     * callback registered in the constructor.
     */
    private CallbackManager callbackManager;
    private List<String> readPermissions;

    public FacebookLogin(Activity activity) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        getLoginManager().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("facebookLogin", "onSuccess: " + loginResult.toString());
                AccessToken accessToken = loginResult.getAccessToken();
                handleAccessToken(accessToken);
            }

            @Override
            public void onCancel() {
                Log.e("facebookLogin", "onCancel: ");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("facebookLogin", "onError: " + e.getMessage());
                // An authorization error while a token is still current logs out, so the next
                // login attempt does not start with that token.
                if (e instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        });
        readPermissions = Arrays.asList("public_profile");
    }

    public void login() {
        // Logging out first means the permission request below never runs with the previous
        // session's token.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        getLoginManager().logInWithReadPermissions(activity, readPermissions);
    }

    /**
     * Must be called from the host activity's onActivityResult; without it the registered
     * FacebookCallback never receives the login result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 这个是注销dialog
     */
    public void showLogoutDialog() {
        String message;
        String logoutLabel = activity.getResources().getString(R.string.com_facebook_loginview_log_out_action);
        String cancel = activity.getResources().getString(R.string.com_facebook_loginview_cancel_action);
        Profile profile = Profile.getCurrentProfile();
        // Uses the profile name in the message when one is known, otherwise a generic logged-in
        // text.
        if (profile != null && profile.getName() != null) {
            message = String.format(
                    activity.getResources().getString(R.string.com_facebook_loginview_logged_in_as),
                    profile.getName());
        } else {
            message = activity.getResources().getString(R.string.com_facebook_loginview_logged_in_using_facebook);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setCancelable(true).setPositiveButton(logoutLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                getLoginManager().logOut();
            }
        }).setNegativeButton(cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void handleAccessToken(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object ends the flow silently, so neither success nor failure reaches the
                // base class callback.
                if (object != null) {
									String id = object.optString("id");
									String name = object.optString("name");
                    Log.e("facebookLogin", "getLoginInfo: " + name);
                    // The Facebook token goes in the accessToken slot, while token and icon URL
                    // are empty and sex is 0 rather than the 1 or 2 other logins pass.
                    loginWithThirdParty("fb", "",accessToken.getToken(), id, name,"",0);
                }
            }
        });
        Bundle parameters = new Bundle();
        // Limits the /me response to the two fields read in onCompleted.
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Created on first use so the constructor, login and the logout dialog share one LoginManager
     * instance.
     */
    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }


    @Override
    public void release() {
    }
}
