package com.quadario.libsocket.client;

/**
 * Result of a socket operation (login, joining or quitting a room). Override what you need.
 */
public abstract class SocketCallback {

    public abstract void onSuccess();

    public void onError(String errCode, String errMsg) {
    }

    /**
     * Called by login once the attempt ends: result "0" when connected, else the error code, with
     * the user id that logged in.
     */
    public void onResult(String result, String userId) {
    }
}
