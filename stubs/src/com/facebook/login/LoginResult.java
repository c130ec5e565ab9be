/* Stand-in for the Facebook SDK (com.facebook.login): a successful sign-in. */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Carries only the token, no permission sets.
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{userId=" + accessToken.getUserId() + "}";
    }
}
