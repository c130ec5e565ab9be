package com.quadario.chatlive.data.login;

/**
 * Outcome of a sign-in started through CallbackRegistry (password, SMS code, password set or
 * reset, or the sign-in that the splash waits for). A screen overrides the methods it cares about:
 * onLoginSuccess/onSuccess and onLoginFailed/onError come in pairs, onComplete after either.
 * onUserCenterLoginSuccess tells that a new account got its password and is signed in.
 */
public interface LoginCallback {

    default void onLoginSuccess() {
    }

    default void onLoginFailed(String error) {
    }

    default void onLoginCanceled() {
    }

    default void onUserCenterLoginSuccess() {
    }

    default void onSuccess() {
    }

    default void onError(String msg) {
    }

    default void onComplete() {
    }
}
