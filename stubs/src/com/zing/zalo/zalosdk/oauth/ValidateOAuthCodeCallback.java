/* Stand-in for the Zalo SDK (com.zing.zalo.zalosdk.oauth): the answer to an oauth-code check. */
package com.zing.zalo.zalosdk.oauth;

public interface ValidateOAuthCodeCallback {
    void onValidateComplete(boolean isPassedCallingValidateOAuthFuncCorrectly, int validateFlag, long numOfMiliseconds, String uriAuthenticateRedirect);
}
