/*
 * Stand-in for the Facebook SDK (com.facebook): routes activity results to the login and share
 * callbacks. The stand-in login and share answer without a screen of their own, so no activity
 * result is theirs and onActivityResult answers false.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
