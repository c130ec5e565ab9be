package com.quadario.libsocket.client;

/**
 * Result of sending a text over the socket: the text as sent, or the numeric error code.
 */
public interface SocketMessageCallback {

    void onSuccess(String message);

    void onError(int errCode, String errMsg);
}
