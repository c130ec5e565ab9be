/* Stand-in for the Facebook SDK (com.facebook): a sign-in error. */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
